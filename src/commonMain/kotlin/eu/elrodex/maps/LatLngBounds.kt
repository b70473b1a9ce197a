package eu.elrodex.maps

/**
 * The rectangle between two corners, as the platform's overlays and projections report it.
 */
data class LatLngBounds(val southwest: LatLng, val northeast: LatLng)
