/*
 * Loads a drawable resource as an image and caches its conversion to a map bitmap descriptor,
 * redoing it only when the loaded image changes.
 */
package eu.elrodex.maps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.imageResource

@Composable
fun rememberBitmapDescriptor(
    resource: DrawableResource
): BitmapDescriptor {
    val imageBitmap = imageResource(resource)
    return remember(imageBitmap) { imageBitmap.toBitmapDescriptor() }
}
