/*
 * Android wrapper that copies a Google polyline's points into the library's LatLng type once, at
 * construction.
 */
package eu.elrodex.maps

actual class Polyline internal actual constructor(val googlePolyline: com.google.android.gms.maps.model.Polyline) {
    actual val points: List<LatLng> = googlePolyline.points.map { LatLng(it.latitude, it.longitude) }
}
