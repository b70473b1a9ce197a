/*
 * Supplies the Android actual versions of the shared MapEffect, each passing its keys unchanged to
 * the maps-compose MapEffect and running the caller's suspend block with the GoogleMap it
 * receives; the overloads differ only in key count.
 */
package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.compose.GoogleMapComposable
import com.google.maps.android.compose.MapEffect as AndroidMapEffect
import kotlinx.coroutines.CoroutineScope

/**
 * The block is wrapped in a lambda remembered against block itself, so the wrapper handed on is
 * rebuilt only when a different block instance arrives.
 */
@GoogleMapComposable
@Composable
actual fun MapEffect(
    key1: Any?,
    block: suspend CoroutineScope.(GoogleMap) -> Unit,
): Unit = AndroidMapEffect(
    key1,
    remember<suspend CoroutineScope.(GoogleMap) -> Unit>(block) { { block(it) } }
)

@GoogleMapComposable
@Composable
actual fun MapEffect(
    key1: Any?,
    key2: Any?,
    block: suspend CoroutineScope.(GoogleMap) -> Unit,
): Unit = AndroidMapEffect(
    key1,
    key2,
    remember<suspend CoroutineScope.(GoogleMap) -> Unit>(block) { { block(it) } }
)

@GoogleMapComposable
@Composable
actual fun MapEffect(
    key1: Any?,
    key2: Any?,
    key3: Any?,
    block: suspend CoroutineScope.(GoogleMap) -> Unit,
): Unit = AndroidMapEffect(
    key1,
    key2,
    key3,
    remember<suspend CoroutineScope.(GoogleMap) -> Unit>(block) { { block(it) } }
)

/**
 * Keys are spread back into the library call, so block must be passed by name after them.
 */
@GoogleMapComposable
@Composable
actual fun MapEffect(
    vararg keys: Any?,
    block: suspend CoroutineScope.(GoogleMap) -> Unit,
): Unit = AndroidMapEffect(
    *keys,
    block = remember<suspend CoroutineScope.(GoogleMap) -> Unit>(block) { { block(it) } }
)
