package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

/**
 * The marker that a click or an info-window event came from, as the platform reports it.
 */
expect class Marker

/**
 * Places a marker at [MarkerState.position] and keeps the two in step both ways. The defaults are
 * those of the platform's map library; [onClick] returns whether it consumed the click.
 */
@GoogleMapComposable
@Composable
expect fun Marker(
    state: MarkerState = rememberUpdatedMarkerState(),
    contentDescription: String? = "",
    alpha: Float = 1f,
    anchor: Offset = Offset(0.5f, 1f),
    draggable: Boolean = false,
    flat: Boolean = false,
    icon: BitmapDescriptor? = null,
    infoWindowAnchor: Offset = Offset(0.5f, 0f),
    rotation: Float = 0f,
    snippet: String? = null,
    tag: Any? = null,
    title: String? = null,
    visible: Boolean = true,
    zIndex: Float = 0f,
    onClick: (Marker) -> Boolean = { false },
    onInfoWindowClick: (Marker) -> Unit = {},
    onInfoWindowClose: (Marker) -> Unit = {},
    onInfoWindowLongClick: (Marker) -> Unit = {},
)

/**
 * A marker whose info window is [content] alone, without the default frame.
 */
@GoogleMapComposable
@Composable
expect fun MarkerInfoWindow(
    state: MarkerState = rememberUpdatedMarkerState(),
    contentDescription: String? = "",
    alpha: Float = 1f,
    anchor: Offset = Offset(0.5f, 1f),
    draggable: Boolean = false,
    flat: Boolean = false,
    icon: BitmapDescriptor? = null,
    infoWindowAnchor: Offset = Offset(0.5f, 0f),
    rotation: Float = 0f,
    snippet: String? = null,
    tag: Any? = null,
    title: String? = null,
    visible: Boolean = true,
    zIndex: Float = 0f,
    onClick: (Marker) -> Boolean = { false },
    onInfoWindowClick: (Marker) -> Unit = {},
    onInfoWindowClose: (Marker) -> Unit = {},
    onInfoWindowLongClick: (Marker) -> Unit = {},
    content: (@Composable (Marker) -> Unit)? = null,
)

/**
 * A marker whose info window draws [content] inside the default frame.
 */
@GoogleMapComposable
@Composable
expect fun MarkerInfoWindowContent(
    state: MarkerState = rememberUpdatedMarkerState(),
    contentDescription: String? = "",
    alpha: Float = 1f,
    anchor: Offset = Offset(0.5f, 1f),
    draggable: Boolean = false,
    flat: Boolean = false,
    icon: BitmapDescriptor? = null,
    infoWindowAnchor: Offset = Offset(0.5f, 0f),
    rotation: Float = 0f,
    snippet: String? = null,
    tag: Any? = null,
    title: String? = null,
    visible: Boolean = true,
    zIndex: Float = 0f,
    onClick: (Marker) -> Boolean = { false },
    onInfoWindowClick: (Marker) -> Unit = {},
    onInfoWindowClose: (Marker) -> Unit = {},
    onInfoWindowLongClick: (Marker) -> Unit = {},
    content: (@Composable (Marker) -> Unit)? = null,
)
