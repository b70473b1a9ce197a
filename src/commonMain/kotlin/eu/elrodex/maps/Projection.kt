/*
 * Declares the projection in common code, so that each platform implements it over its own map.
 */
package eu.elrodex.maps

/**
 * Converts between positions on the earth and points on the map's screen.
 */
expect interface Projection {
    fun toScreenLocation(latLng: LatLng): ScreenPoint
    fun fromScreenLocation(point: ScreenPoint): LatLng
    val visibleBounds: LatLngBounds
    fun contains(latLng: LatLng): Boolean
}
