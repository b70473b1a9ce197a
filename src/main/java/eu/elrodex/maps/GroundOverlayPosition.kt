/*
 * Places a ground overlay either by bounds or by an anchor location with a width and an optional
 * height. The private constructor limits creation to the two create factories, and each factory
 * sets one mode and leaves the other mode's fields null.
 */
package eu.elrodex.maps

public class GroundOverlayPosition private constructor(
    public val latLngBounds: LatLngBounds?,
    public val location: LatLng?,
    public val width: Float?,
    public val height: Float?
) {
    public companion object {
        public fun create(latLngBounds: LatLngBounds): GroundOverlayPosition =
            GroundOverlayPosition(latLngBounds = latLngBounds, location = null, width = null, height = null)

        public fun create(location: LatLng, width: Float, height: Float? = null): GroundOverlayPosition =
            GroundOverlayPosition(latLngBounds = null, location = location, width = width, height = height)
    }
}
