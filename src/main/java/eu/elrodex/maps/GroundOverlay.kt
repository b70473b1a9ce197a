/*
 * Wraps a native Google ground overlay. Its bounds, bearing and transparency are read once, when
 * the object is built, into read-only properties, so later changes to the native overlay do not
 * show here.
 */
package eu.elrodex.maps

public class GroundOverlay(
    public val googleGroundOverlay: com.google.android.gms.maps.model.GroundOverlay
) {
    public val bounds: LatLngBounds = googleGroundOverlay.bounds.let {
        LatLngBounds(
            southwest = LatLng(it.southwest.latitude, it.southwest.longitude),
            northeast = LatLng(it.northeast.latitude, it.northeast.longitude)
        )
    }
    public val bearing: Float = googleGroundOverlay.bearing
    public val transparency: Float = googleGroundOverlay.transparency
}
