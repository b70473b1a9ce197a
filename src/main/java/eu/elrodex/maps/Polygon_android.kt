/*
 * Android implementation of the shared Polygon composable: it converts the library's own point,
 * hole and stroke-pattern types into Google Maps Compose types and renders a Google polygon. Each
 * conversion is cached with remember, keyed on its input. A click arrives as a Google polygon and
 * is wrapped before it reaches the caller's onClick.
 */
package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.maps.android.compose.GoogleMapComposable
import com.google.maps.android.compose.Polygon as GooglePolygon

@Composable
@GoogleMapComposable
actual fun Polygon(
    points: List<LatLng>,
    clickable: Boolean,
    fillColor: Color,
    geodesic: Boolean,
    holes: List<List<LatLng>>,
    strokeColor: Color,
    strokeJointType: JointType?,
    strokePattern: List<PatternItem>?,
    strokeWidth: Float,
    tag: Any?,
    visible: Boolean,
    zIndex: Float,
    onClick: (Polygon) -> Unit,
) {
    // Each conversion has its own key, so a change to points recomputes only googlePoints, and a
    // points list equal to the previous one reuses the cached result.
    val googlePoints = remember(points) { points.map { it.toGoogleLatLng() } }
    val googleHoles = remember(holes) { holes.map { hole -> hole.map { it.toGoogleLatLng() } } }
    // A null pattern stays null rather than becoming an empty list.
    val googleStrokePattern = remember(strokePattern) { strokePattern?.toGooglePatternItems() }
    // Wraps the Google polygon in the library's own type before handing it to the caller
    val onClickGoogle: (com.google.android.gms.maps.model.Polygon) -> Unit = remember(onClick) {
        { googlePolygon -> onClick(Polygon(googlePolygon)) }
    }

    GooglePolygon(
        points = googlePoints,
        clickable = clickable,
        fillColor = fillColor,
        geodesic = geodesic,
        holes = googleHoles,
        strokeColor = strokeColor,
        strokeJointType = strokeJointType.toGoogleJointType(),
        strokePattern = googleStrokePattern,
        strokeWidth = strokeWidth,
        tag = tag,
        visible = visible,
        zIndex = zIndex,
        onClick = onClickGoogle
    )
}

/**
 * Maps each item one-to-one, so order and count are kept; dashes and gaps carry their length, and
 * a dot takes none.
 */
private fun List<PatternItem>.toGooglePatternItems(): List<com.google.android.gms.maps.model.PatternItem> =
    map { item ->
        when (item) {
            is PatternItem.Dash -> Dash(item.length)
            is PatternItem.Gap -> Gap(item.length)
            is PatternItem.Dot -> Dot()
        }
    }
