/*
 * Android implementation of the shared Circle composable. It converts the common LatLng and
 * pattern items into Google Maps Compose types and draws the circle with that library's Circle.
 * When the native circle is clicked, it is wrapped back into the shared Circle type before onClick
 * runs.
 */
package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.maps.android.compose.GoogleMapComposable
import com.google.android.gms.maps.model.Circle as GoogleCircle
import com.google.android.gms.maps.model.PatternItem as GooglePatternItem
import com.google.maps.android.compose.Circle as GoogleMapCircle

@GoogleMapComposable
@Composable
public actual fun Circle(
    center: LatLng,
    clickable: Boolean,
    fillColor: Color,
    radius: Double,
    strokeColor: Color,
    strokePattern: List<PatternItem>?,
    strokeWidth: Float,
    tag: Any?,
    visible: Boolean,
    zIndex: Float,
    onClick: (Circle) -> Unit,
) {
    // Keyed on strokePattern, so the list is converted again only when it changes; a null pattern
    // stays null and is passed through as is.
    val strokePatternItems = remember(strokePattern) { strokePattern?.toGooglePatternItems() }
    // Keyed on onClick, so the same wrapper lambda is reused across recompositions while the
    // callback is unchanged; each click wraps the native circle in a new Circle.
    val onCircleClick = remember(onClick) { { googleCircle: GoogleCircle -> onClick(Circle(googleCircle)) } }
    GoogleMapCircle(
        center = center.toGoogleLatLng(),
        clickable = clickable,
        fillColor = fillColor,
        radius = radius,
        strokeColor = strokeColor,
        strokePattern = strokePatternItems,
        strokeWidth = strokeWidth,
        tag = tag,
        visible = visible,
        zIndex = zIndex,
        onClick = onCircleClick
    )
}

/**
 * Converts items one-for-one and keeps their order: Dash and Gap keep their length and Dot takes
 * none, so [Dash(10f), Gap(5f), Dot] becomes Google's Dash(10f), Gap(5f), Dot().
 */
private fun List<PatternItem>.toGooglePatternItems(): List<GooglePatternItem> {
    return map { item ->
        when (item) {
            is PatternItem.Dash -> Dash(item.length)
            is PatternItem.Gap -> Gap(item.length)
            is PatternItem.Dot -> Dot()
        }
    }
}
