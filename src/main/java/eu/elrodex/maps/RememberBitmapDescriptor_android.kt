/*
 * Converts a Compose image bitmap into the library's bitmap descriptor by way of an Android bitmap
 * and Google's descriptor factory.
 */
package eu.elrodex.maps

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory

fun ImageBitmap.toBitmapDescriptor(): BitmapDescriptor =
    BitmapDescriptor(BitmapDescriptorFactory.fromBitmap(asAndroidBitmap()))
