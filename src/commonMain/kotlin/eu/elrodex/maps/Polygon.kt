package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Draws a polygon with optional holes. A null [strokeJointType] keeps the platform's default.
 */
@GoogleMapComposable
@Composable
expect fun Polygon(
    points: List<LatLng>,
    clickable: Boolean = false,
    fillColor: Color = Color.Black,
    geodesic: Boolean = false,
    holes: List<List<LatLng>> = emptyList(),
    strokeColor: Color = Color.Black,
    strokeJointType: JointType? = null,
    strokePattern: List<PatternItem>? = null,
    strokeWidth: Float = 10f,
    tag: Any? = null,
    visible: Boolean = true,
    zIndex: Float = 0f,
    onClick: (Polygon) -> Unit = {},
)
