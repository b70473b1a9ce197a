package eu.elrodex.maps

/**
 * Holds the Play services descriptor that a Marker's icon and a StampStyle's texture pass on.
 */
actual class BitmapDescriptor(val googleBitmapDescriptor: com.google.android.gms.maps.model.BitmapDescriptor)
