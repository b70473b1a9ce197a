package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue

/**
 * The position of one marker, shared between the caller and the map. [position] and [dragging] are
 * snapshot state, so that a drag or a move recomposes whatever reads them.
 */
public class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    public var position: LatLng by mutableStateOf(position)
    public var dragging: Boolean by mutableStateOf(false)

    /** Set by the marker composable once it is on the map, so that the calls below reach it. */
    public var showInfoWindowCallback: (() -> Unit)? = null
    public var hideInfoWindowCallback: (() -> Unit)? = null

    /** The platform's marker, set when the marker is clicked. */
    public var platformMarker: Any? = null

    public fun showInfoWindow() {
        showInfoWindowCallback?.invoke()
    }

    public fun hideInfoWindow() {
        hideInfoWindowCallback?.invoke()
    }

    public companion object {
        /** Saves the position alone, as a DoubleArray that an Android Bundle holds. */
        public val Saver: Saver<MarkerState, DoubleArray> = Saver(
            save = { doubleArrayOf(it.position.latitude, it.position.longitude) },
            restore = { MarkerState(LatLng(it[0], it[1])) },
        )
    }
}

/**
 * Creates and remembers a [MarkerState] that is saved across recreation using [MarkerState.Saver].
 */
@Deprecated(
    message = "Use 'rememberUpdatedMarkerState' instead - It may be confusing to think that the state is automatically updated as the position changes, so it will be changed or removed.",
    replaceWith = ReplaceWith(
        """
            val markerState = rememberSaveable(key = key, saver = MarkerState.Saver) {
                MarkerState(position)
            }
        """
    )
)
@Composable
public fun rememberMarkerState(
    key: String? = null,
    position: LatLng = LatLng(0.0, 0.0),
): MarkerState = rememberSaveable(key = key, saver = MarkerState.Saver) {
    // position is read only when no saved state exists; later arguments are ignored.
    MarkerState(position)
}

/**
 * Creates a [MarkerState] that will be updated to the latest [position].
 */
@Composable
public fun rememberUpdatedMarkerState(
    position: LatLng = LatLng(0.0, 0.0),
): MarkerState {
    // Plain remember is not saved, so this state is rebuilt from position after recreation.
    val markerState = remember { MarkerState(position) }
    // Assigned on every recomposition, so any position set elsewhere is overwritten by the
    // argument on the next recomposition.
    markerState.position = position
    return markerState
}
