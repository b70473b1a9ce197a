/*
 * Exposes, as common LatLng values, the points of a polyline that the platform drew.
 */
package eu.elrodex.maps

/**
 * A polyline that the platform drew; only the platform makes one, from its own polyline.
 */
expect class Polyline internal constructor(googlePolyline: com.google.android.gms.maps.model.Polyline) {
    val points: List<LatLng>
}
