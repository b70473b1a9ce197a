/*
 * Checks, under Robolectric, how this package's Android conversions and wrappers meet Play
 * services types. Style spans are turned into Play services spans and read back for their colours,
 * segment counts and stamps. GroundOverlay and Polyline wrappers read their values from objects
 * that a delegate-backed GoogleMap makes, whose shadows keep the options they were added with.
 * GroundOverlayPosition is built in both of its shapes.
 */
package eu.elrodex.maps

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.PolylineOptions
import eu.elrodex.maps.stubs.bitmap
import eu.elrodex.maps.stubs.withDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.android.gms.maps.model.LatLng as GoogleLatLng
import com.google.android.gms.maps.model.LatLngBounds as GoogleLatLngBounds
import com.google.android.gms.maps.model.StrokeStyle as GoogleStrokeStyle

@RunWith(RobolectricTestRunner::class)
class ConversionsTest {
    /** A stroke's colours, from and to; zzb() is Play services' only reader of them. */
    private fun GoogleStrokeStyle.colours() = zzb().let { it.first to it.second }

    @Test
    fun styleSpansBecomePlayServicesSpansInOrder() {
        // A span must cover more than zero segments, and zero is rejected with
        // IllegalArgumentException before any conversion happens.
        assertThrows(IllegalArgumentException::class.java) { StyleSpan.solidColor(Color.Red, segments = 0.0) }
        val image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val stamp = image.asImageBitmap().toBitmapDescriptor()
        // The descriptor passes on the very Bitmap behind the ImageBitmap, which the shadow
        // factory leaves readable through bitmap.
        assertSame(image, stamp.googleBitmapDescriptor.bitmap)
        val spans = listOf(
            StyleSpan.solidColor(Color.Red, segments = 2.0),
            StyleSpan.gradient(Color.Red, Color.Blue),
            StyleSpan(StrokeStyle.SolidColor(Color.Green), StampStyle(stamp), segments = 0.5),
            StyleSpan(StrokeStyle.Gradient(Color.Blue, Color.Green), StampStyle(stamp)),
        ).toGoogleStyleSpans()
        val (red, blue, green) = listOf(Color.Red, Color.Blue, Color.Green).map { it.toArgb() }
        // A solid colour gives the same ARGB at both ends (red to red), while a gradient keeps its
        // from and to in order (red to blue).
        assertEquals(listOf(red to red, red to blue, green to green, blue to green), spans.map { it.style.colours() })
        // Where no segments are given, a span counts as 1.0, as the second and fourth spans show.
        assertEquals(listOf(2.0, 1.0, 0.5, 1.0), spans.map { it.segments })
        val texture = stamp.googleBitmapDescriptor
        // Only the spans built with a StampStyle carry a stamp, and that stamp is the same
        // descriptor the StampStyle was given.
        assertEquals(listOf(null, null, texture, texture), spans.map { it.style.stamp?.stamp })
    }

    @Test
    fun wrappersCopyTheirPlayServicesObjects() {
        val map = withDelegate(GoogleMap::class.java)
        val bounds = GoogleLatLngBounds(GoogleLatLng(1.0, 2.0), GoogleLatLng(3.0, 4.0))
        // Bounds, bearing 30 and transparency 0.25 go in through the options, and must come back
        // unchanged through the wrapper, with the bounds turned into common LatLng corners.
        val overlay = GroundOverlay(map.addGroundOverlay(GroundOverlayOptions().positionFromBounds(bounds).bearing(30f).transparency(0.25f))!!)
        assertEquals(
            listOf(LatLngBounds(LatLng(1.0, 2.0), LatLng(3.0, 4.0)), 30f, 0.25f),
            listOf(overlay.bounds, overlay.bearing, overlay.transparency),
        )
        // Both points must come back through the wrapper as common LatLng values, in the order
        // they were added.
        val polyline = Polyline(map.addPolyline(PolylineOptions().add(GoogleLatLng(1.0, 2.0), GoogleLatLng(3.0, 4.0))))
        assertEquals(listOf(LatLng(1.0, 2.0), LatLng(3.0, 4.0)), polyline.points)
    }

    @Test
    fun groundOverlayPositionHoldsOneOfItsTwoShapes() {
        val bounds = LatLngBounds(LatLng(1.0, 2.0), LatLng(3.0, 4.0))
        val byBounds = GroundOverlayPosition.create(bounds)
        // Built from bounds, the position holds no location and no size.
        assertEquals(listOf(bounds, null, null, null), with(byBounds) { listOf(latLngBounds, location, width, height) })
        val byLocation = GroundOverlayPosition.create(LatLng(1.0, 2.0), width = 100f)
        // Built from a location and a width, the position leaves height null and holds no bounds.
        assertEquals(listOf(null, LatLng(1.0, 2.0), 100f, null), with(byLocation) { listOf(latLngBounds, location, width, height) })
    }
}
