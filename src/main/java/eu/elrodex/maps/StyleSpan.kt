/*
 * Pairs a stroke style and an optional stamp with how many segments the span covers, one by
 * default; the factory helpers build spans without a stamp.
 */
package eu.elrodex.maps

import androidx.compose.ui.graphics.Color

data class StyleSpan(val style: StrokeStyle, val stampStyle: StampStyle? = null, val segments: Double = 1.0) {
    init {
        // Zero, negative and NaN counts fail this check and throw IllegalArgumentException, so
        // segments = 0.0 is rejected at construction.
        require(segments > 0) { "segments must be greater than 0, was: $segments" }
    }

    companion object {
        fun solidColor(color: Color, segments: Double = 1.0) =
            StyleSpan(StrokeStyle.SolidColor(color), segments = segments)

        fun gradient(fromColor: Color, toColor: Color, segments: Double = 1.0) =
            StyleSpan(
                StrokeStyle.Gradient(fromColor, toColor),
                segments = segments
            )
    }
}
