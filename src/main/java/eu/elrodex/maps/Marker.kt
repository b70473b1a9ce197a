package eu.elrodex.maps

/**
 * Wraps the Play services marker that a click or an info-window event came from.
 */
actual class Marker(val googleMarker: com.google.android.gms.maps.model.Marker)
