/*
 * Shared contract for converting between map coordinates and screen points, and for querying the
 * visible region.
 */
package eu.elrodex.maps

actual interface Projection {
    actual fun toScreenLocation(latLng: LatLng): ScreenPoint
    actual fun fromScreenLocation(point: ScreenPoint): LatLng
    actual val visibleBounds: LatLngBounds
    actual fun contains(latLng: LatLng): Boolean
}
