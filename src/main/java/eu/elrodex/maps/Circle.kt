package eu.elrodex.maps

/**
 * Wraps the Play services circle that a click came from.
 */
actual class Circle(val googleCircle: com.google.android.gms.maps.model.Circle)
