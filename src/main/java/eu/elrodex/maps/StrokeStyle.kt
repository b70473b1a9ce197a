/*
 * Describes a line stroke as either one solid color or a two-color gradient.
 */
package eu.elrodex.maps

import androidx.compose.ui.graphics.Color

sealed class StrokeStyle {
    data class SolidColor(val color: Color) : StrokeStyle()
    data class Gradient(val fromColor: Color, val toColor: Color) : StrokeStyle()
}
