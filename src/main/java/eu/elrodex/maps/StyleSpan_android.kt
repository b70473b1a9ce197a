/*
 * Converts this package's spans into Google Maps StyleSpan objects. Each stroke style goes to the
 * matching Google builder, and its colors become ARGB ints. A stamp adds a texture made from the
 * stamp's image.
 */
package eu.elrodex.maps

import androidx.compose.ui.graphics.toArgb

import com.google.android.gms.maps.model.StyleSpan as GoogleStyleSpan
import com.google.android.gms.maps.model.TextureStyle

fun StyleSpan.toGoogleStyleSpan(): GoogleStyleSpan {
    // This unstamped stroke is returned only when there is no stamp.
    val googleStrokeStyle = when (style) {
        is StrokeStyle.SolidColor -> com.google.android.gms.maps.model.StrokeStyle.colorBuilder(style.color.toArgb())
            .build()

        is StrokeStyle.Gradient -> com.google.android.gms.maps.model.StrokeStyle.gradientBuilder(
            style.fromColor.toArgb(),
            style.toColor.toArgb()
        ).build()
    }
    // With a stamp, the stroke is rebuilt so the texture can be attached to it
    val finalStrokeStyle = if (stampStyle != null) {
        // One texture is built from the wrapped Google descriptor and attached to whichever
        // builder the style selects.
        val textureStyle: TextureStyle = TextureStyle.newBuilder(stampStyle.image.googleBitmapDescriptor).build()
        when (style) {
            is StrokeStyle.SolidColor -> com.google.android.gms.maps.model.StrokeStyle.colorBuilder(style.color.toArgb())
                .stamp(textureStyle)
                .build()

            is StrokeStyle.Gradient -> com.google.android.gms.maps.model.StrokeStyle.gradientBuilder(
                style.fromColor.toArgb(),
                style.toColor.toArgb()
            ).stamp(textureStyle)
                .build()
        }
    } else googleStrokeStyle
    // The segment count passes through unchanged, so it is already known to be greater than zero.
    return GoogleStyleSpan(finalStrokeStyle, segments)
}

/**
 * Keeps the input order and size, one Google span per span.
 */
fun List<StyleSpan>.toGoogleStyleSpans(): List<GoogleStyleSpan> = map { it.toGoogleStyleSpan() }
