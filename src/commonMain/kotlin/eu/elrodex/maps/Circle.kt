package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The circle that was clicked, as the platform reports it.
 */
expect class Circle

/**
 * Draws a circle on the map. The defaults are those of the platform's map library, so that common
 * code that leaves them out draws the same circle.
 */
@GoogleMapComposable
@Composable
expect fun Circle(
    center: LatLng,
    clickable: Boolean = false,
    fillColor: Color = Color.Transparent,
    radius: Double = 0.0,
    strokeColor: Color = Color.Black,
    strokePattern: List<PatternItem>? = null,
    strokeWidth: Float = 10f,
    tag: Any? = null,
    visible: Boolean = true,
    zIndex: Float = 0f,
    onClick: (Circle) -> Unit = {},
)
