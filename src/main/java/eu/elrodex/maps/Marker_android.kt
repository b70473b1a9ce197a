/*
 * Adapts the shared MarkerState and Marker types to the Google Maps Compose marker composables on
 * Android. Each of the three functions keeps its own remembered Google MarkerState and runs
 * effects that sync position and drag status in both directions. They also put show and hide info
 * window callbacks into the shared state, and wrap every listener so that callers receive the
 * shared Marker type instead of the Google marker. The marker itself is then drawn by the matching
 * library composable, which gets the Google state and the wrapped listeners.
 */
package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import com.google.maps.android.compose.GoogleMapComposable

/**
 * The alias separates the Google marker class from this package's own Marker, which the wrappers
 * below build by its fully qualified name.
 */
private typealias GoogleMarker = com.google.android.gms.maps.model.Marker

/**
 * Plain marker with the default info window. Drag and position flow through the Google state, and
 * the effects below mirror them into the shared state.
 */
@Composable
@GoogleMapComposable
public actual fun Marker(
    state: MarkerState,
    contentDescription: String?,
    alpha: Float,
    anchor: Offset,
    draggable: Boolean,
    flat: Boolean,
    icon: BitmapDescriptor?,
    infoWindowAnchor: Offset,
    rotation: Float,
    snippet: String?,
    tag: Any?,
    title: String?,
    visible: Boolean,
    zIndex: Float,
    onClick: (Marker) -> Boolean,
    onInfoWindowClick: (Marker) -> Unit,
    onInfoWindowClose: (Marker) -> Unit,
    onInfoWindowLongClick: (Marker) -> Unit,
) {
    // This state is built once from the shared position; resetting it on each recomposition would
    // undo a drag before it is copied back. The effects below keep the two states in step.
    val androidState = remember { com.google.maps.android.compose.MarkerState(
        position = com.google.android.gms.maps.model.LatLng(state.position.latitude, state.position.longitude),
    ) }

    // Mirror the drag state of the Google marker into the shared state
    LaunchedEffect(androidState.isDragging) {
        // The effect is keyed on isDragging, so it runs again each time a drag starts or ends, and
        // the shared dragging flag follows it.
        state.dragging = androidState.isDragging
    }

    // Copy the Google marker position back into the shared state
    LaunchedEffect(androidState.position) {
        // While a drag is in progress, every new Google position is copied. Otherwise a copy
        // happens only if a coordinate differs, so a position that just came from the shared state
        // is not written back to it.
        if (
            androidState.isDragging ||
            state.position.latitude != androidState.position.latitude ||
            state.position.longitude != androidState.position.longitude
        ) {
            // LatLng here has no qualifier, so it resolves to this package's type. The Google type
            // is always written with its full name.
            state.position = LatLng(androidState.position.latitude, androidState.position.longitude)
        }
    }

    // Push the shared position to the Google marker unless it is being dragged
    LaunchedEffect(state.position) {
            // The push is skipped during a drag. When the copy-back above changes state.position
            // mid-drag, this effect runs again but does not move the marker against the user's
            // finger.
            if (
            !androidState.isDragging
        ) {
            val newPosition = com.google.android.gms.maps.model.LatLng(state.position.latitude, state.position.longitude)
            // Google LatLng compares by coordinates. Assigning only on a real change keeps the
            // copy-back effect from restarting for the same point.
            if(androidState.position != newPosition) {
                androidState.position = newPosition
            }
        }
    }

    // Keyed on Unit, so the callbacks are installed once per entry into composition. They stay
    // valid because androidState is remembered. If the same MarkerState is given to another marker
    // later, that marker replaces these callbacks.
    LaunchedEffect(Unit) {
        state.showInfoWindowCallback = { androidState.showInfoWindow() }
        state.hideInfoWindowCallback = { androidState.hideInfoWindow() }
    }

    // A null icon stays null and is passed to the library as is.
    val googleIcon = icon?.googleBitmapDescriptor

    // The wrapper is rebuilt when state or onClick changes, so it never writes to a stale state.
    // The Google marker is stored in platformMarker only when the marker is clicked, before the
    // user callback runs. The Boolean it returns goes back to Google Maps, where true marks the
    // click as consumed.
    val onClickWrapper = remember (state, onClick) {
        {
            marker: GoogleMarker ->
            state.platformMarker = marker
            // Each event creates a new shared Marker around the Google marker, so callers should
            // not rely on getting the same wrapper object each time.
            onClick(eu.elrodex.maps.Marker(marker))
        }
    }

    // These wrappers only convert the marker, so each is keyed on its own callback alone.
    val onInfoWindowClickWrapper = remember (onInfoWindowClick) {
        { marker: GoogleMarker ->
            onInfoWindowClick(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowCloseWrapper = remember (onInfoWindowClose) {
        { marker: GoogleMarker ->
            onInfoWindowClose(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowLongClickWrapper = remember (onInfoWindowLongClick) {
        { marker: GoogleMarker ->
            onInfoWindowLongClick(eu.elrodex.maps.Marker(marker))
        }
    }

    // Every appearance setting is passed through unchanged. Only the state, icon and listeners are
    // converted.
    com.google.maps.android.compose.Marker(
        state = androidState,
        contentDescription = contentDescription,
        alpha = alpha,
        anchor = anchor,
        draggable = draggable,
        flat = flat,
        icon = googleIcon,
        infoWindowAnchor = infoWindowAnchor,
        rotation = rotation,
        snippet = snippet,
        tag = tag,
        title = title,
        visible = visible,
        zIndex = zIndex,
        onClick = onClickWrapper,
        onInfoWindowClick = onInfoWindowClickWrapper,
        onInfoWindowClose = onInfoWindowCloseWrapper,
        onInfoWindowLongClick = onInfoWindowLongClickWrapper,
    )
}

/**
 * Same sync and wrapping as Marker, but delegates to the library MarkerInfoWindow, where the
 * optional content draws the whole info window.
 */
@Composable
@GoogleMapComposable
public actual fun MarkerInfoWindow(
    state: MarkerState,
    contentDescription: String?,
    alpha: Float,
    anchor: Offset,
    draggable: Boolean,
    flat: Boolean,
    icon: BitmapDescriptor?,
    infoWindowAnchor: Offset,
    rotation: Float,
    snippet: String?,
    tag: Any?,
    title: String?,
    visible: Boolean,
    zIndex: Float,
    onClick: (Marker) -> Boolean,
    onInfoWindowClick: (Marker) -> Unit,
    onInfoWindowClose: (Marker) -> Unit,
    onInfoWindowLongClick: (Marker) -> Unit,
    content: (@Composable (Marker) -> Unit)?,
) {
    // Built once from the shared position. Later changes reach it only through the effects below.
    val androidState = remember { com.google.maps.android.compose.MarkerState(
        position = com.google.android.gms.maps.model.LatLng(state.position.latitude, state.position.longitude),
    ) }

    // Mirror the drag state of the Google marker into the shared state
    LaunchedEffect(androidState.isDragging) {
        state.dragging = androidState.isDragging
    }

    // Copy the Google marker position back into the shared state
    LaunchedEffect(androidState.position) {
        if (
            androidState.isDragging ||
            state.position.latitude != androidState.position.latitude ||
            state.position.longitude != androidState.position.longitude
        ) {
            state.position = LatLng(androidState.position.latitude, androidState.position.longitude)
        }
    }

    // Push the shared position to the Google marker unless it is being dragged
    LaunchedEffect(state.position) {
            if (
            !androidState.isDragging
        ) {
            val newPosition = com.google.android.gms.maps.model.LatLng(state.position.latitude, state.position.longitude)
            if(androidState.position != newPosition) {
                androidState.position = newPosition
            }
        }
    }

    // Installs the show and hide callbacks on this marker's remembered Google state, as in Marker.
    LaunchedEffect(Unit) {
        state.showInfoWindowCallback = { androidState.showInfoWindow() }
        state.hideInfoWindowCallback = { androidState.hideInfoWindow() }
    }

    val googleIcon = icon?.googleBitmapDescriptor

    // The content lambda is not remembered, so a new wrapper is built on every recomposition. A
    // null content stays null.
    val contentWrapper = content?.let {
            contentLambda ->
        @Composable { marker: GoogleMarker ->
            contentLambda(eu.elrodex.maps.Marker(marker))
        }
    }

    // Records the clicked Google marker in platformMarker and returns the user's Boolean
    // unchanged.
    val onClickWrapper = remember (state, onClick) {
        {
                marker: GoogleMarker ->
            state.platformMarker = marker
            onClick(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowClickWrapper = remember (onInfoWindowClick) {
        { marker: GoogleMarker ->
            onInfoWindowClick(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowCloseWrapper = remember (onInfoWindowClose) {
        { marker: GoogleMarker ->
            onInfoWindowClose(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowLongClickWrapper = remember (onInfoWindowLongClick) {
        { marker: GoogleMarker ->
            onInfoWindowLongClick(eu.elrodex.maps.Marker(marker))
        }
    }

    // Arguments are named, so their order here does not matter.
    com.google.maps.android.compose.MarkerInfoWindow(
        state = androidState,
        alpha = alpha,
        anchor = anchor,
        draggable = draggable,
        contentDescription = contentDescription,
        flat = flat,
        icon = googleIcon,
        infoWindowAnchor = infoWindowAnchor,
        rotation = rotation,
        snippet = snippet,
        tag = tag,
        title = title,
        visible = visible,
        zIndex = zIndex,
        onClick = onClickWrapper,
        onInfoWindowClick = onInfoWindowClickWrapper,
        onInfoWindowClose = onInfoWindowCloseWrapper,
        onInfoWindowLongClick = onInfoWindowLongClickWrapper,
        content = contentWrapper,
    )
}

/**
 * Same sync and wrapping again, delegating to the library MarkerInfoWindowContent, where content
 * fills only the inside of the standard info window frame.
 */
@Composable
@GoogleMapComposable
public actual fun MarkerInfoWindowContent(
    state: MarkerState,
    contentDescription: String?,
    alpha: Float,
    anchor: Offset,
    draggable: Boolean,
    flat: Boolean,
    icon: BitmapDescriptor?,
    infoWindowAnchor: Offset,
    rotation: Float,
    snippet: String?,
    tag: Any?,
    title: String?,
    visible: Boolean,
    zIndex: Float,
    onClick: (Marker) -> Boolean,
    onInfoWindowClick: (Marker) -> Unit,
    onInfoWindowClose: (Marker) -> Unit,
    onInfoWindowLongClick: (Marker) -> Unit,
    content: (@Composable (Marker) -> Unit)?,
) {
    // Remembered without keys. If a different MarkerState is passed later, this Google state is
    // not rebuilt and keeps its position until the push effect runs for the new state's position.
    val androidState = remember { com.google.maps.android.compose.MarkerState(
        position = com.google.android.gms.maps.model.LatLng(state.position.latitude, state.position.longitude),
    ) }

    // Mirror the drag state of the Google marker into the shared state
    LaunchedEffect(androidState.isDragging) {
        // Mirrors drag start and end into the shared flag.
        state.dragging = androidState.isDragging
    }

    // Copy the Google marker position back into the shared state
    LaunchedEffect(androidState.position) {
        if (
            androidState.isDragging ||
            state.position.latitude != androidState.position.latitude ||
            state.position.longitude != androidState.position.longitude
        ) {
            // Writes a shared LatLng built from the Google coordinates.
            state.position = LatLng(androidState.position.latitude, androidState.position.longitude)
        }
    }

    // Push the shared position to the Google marker unless it is being dragged
    LaunchedEffect(state.position) {
        // Skipped while dragging, so the Google marker stays where the user drags it.
        if (
            !androidState.isDragging
        ) {
            val newPosition = com.google.android.gms.maps.model.LatLng(state.position.latitude, state.position.longitude)
            if(androidState.position != newPosition) {
                androidState.position = newPosition
            }
        }
    }

    // Lets code holding the shared state open or close this marker's info window.
    LaunchedEffect(Unit) {
        state.showInfoWindowCallback = { androidState.showInfoWindow() }
        state.hideInfoWindowCallback = { androidState.hideInfoWindow() }
    }

    val googleIcon = icon?.googleBitmapDescriptor

    // Keyed on state and onClick, like the other two functions.
    val onClickWrapper = remember (state, onClick) {
        {
                marker: GoogleMarker ->
            state.platformMarker = marker
            onClick(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowClickWrapper = remember (onInfoWindowClick) {
        { marker: GoogleMarker ->
            onInfoWindowClick(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowCloseWrapper = remember (onInfoWindowClose) {
        { marker: GoogleMarker ->
            onInfoWindowClose(eu.elrodex.maps.Marker(marker))
        }
    }

    val onInfoWindowLongClickWrapper = remember (onInfoWindowLongClick) {
        { marker: GoogleMarker ->
            onInfoWindowLongClick(eu.elrodex.maps.Marker(marker))
        }
    }

    // Wraps the shared-Marker content lambda in a composable that takes the Google marker, which
    // is the type the library passes to content.
    val contentWrapper = content?.let {
            contentLambda ->
        @Composable { marker: GoogleMarker ->
            contentLambda(eu.elrodex.maps.Marker(marker))
        }
    }

    // Builds the marker with the converted state, icon, listeners and content.
    com.google.maps.android.compose.MarkerInfoWindowContent(
        state = androidState,
        alpha = alpha,
        anchor = anchor,
        draggable = draggable,
        flat = flat,
        icon = googleIcon,
        infoWindowAnchor = infoWindowAnchor,
        rotation = rotation,
        tag = tag,
        snippet = snippet,
        title = title,
        visible = visible,
        zIndex = zIndex,
        onClick = onClickWrapper,
        onInfoWindowClick = onInfoWindowClickWrapper,
        onInfoWindowClose = onInfoWindowCloseWrapper,
        onInfoWindowLongClick = onInfoWindowLongClickWrapper,
        content = contentWrapper,
    )
}
