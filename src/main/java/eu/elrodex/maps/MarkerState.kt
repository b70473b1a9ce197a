package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable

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
