/*
 * Declares MapEffect for one, two, three or any number of keys. Every form runs its block with the
 * platform map and starts it again when any key changes.
 */
package eu.elrodex.maps

import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] with the platform map once the map is ready, and again whenever [key1] changes,
 * for work that the content composables don't cover.
 */
@GoogleMapComposable
@Composable
expect fun MapEffect(key1: Any?, block: suspend CoroutineScope.(NativeMap) -> Unit)

@GoogleMapComposable
@Composable
expect fun MapEffect(key1: Any?, key2: Any?, block: suspend CoroutineScope.(NativeMap) -> Unit)

@GoogleMapComposable
@Composable
expect fun MapEffect(key1: Any?, key2: Any?, key3: Any?, block: suspend CoroutineScope.(NativeMap) -> Unit)

/**
 * Four or more keys take this vararg form, and so does a call with no keys, because the other
 * forms require them.
 */
@GoogleMapComposable
@Composable
expect fun MapEffect(vararg keys: Any?, block: suspend CoroutineScope.(NativeMap) -> Unit)
