package eu.elrodex.maps

/**
 * The same position as a Play services LatLng, for the maps-compose composables.
 */
fun LatLng.toGoogleLatLng(): com.google.android.gms.maps.model.LatLng =
    com.google.android.gms.maps.model.LatLng(latitude, longitude)
