/*
 * Wraps a Play services polygon, copying its outline and holes into LatLng lists once, at
 * construction.
 */
package eu.elrodex.maps

public class Polygon(public val googlePolygon: com.google.android.gms.maps.model.Polygon) {
    public val points: List<LatLng> = googlePolygon.points.map { LatLng(it.latitude, it.longitude) }
    /**
     * Each hole keeps its point order.
     */
    public val holes: List<List<LatLng>> = googlePolygon.holes.map { hole -> hole.map { LatLng(it.latitude, it.longitude) } }
}
