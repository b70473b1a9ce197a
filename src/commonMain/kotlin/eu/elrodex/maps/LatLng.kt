package eu.elrodex.maps

/**
 * A position in degrees. A data class, so that two positions with the same coordinates are equal,
 * which is how the marker sync tells a real move from its own echo.
 */
data class LatLng(val latitude: Double, val longitude: Double)
