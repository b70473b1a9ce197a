/*
 * Drives the common composables through maps-compose's GoogleMap in a Robolectric activity, then
 * checks what reaches the Play services map as the stubs' shadows record it. showOnMap stores the
 * content in MapActivity's companion and builds the activity. awaitMap then waits until
 * maps-compose has set its marker click listener, which is the sign that it holds the map. settle
 * pumps the main looper so that recompositions and effects run. Tests read the shadow map's
 * markers, circles, polygons and listeners, and fire those listeners as a user's gesture would.
 * This checks that events come back through the common wrappers and MarkerState.
 */
package eu.elrodex.maps

import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.google.android.gms.maps.GoogleMap as GoogleMapObject
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.maps.android.compose.GoogleMap
import eu.elrodex.maps.stubs.ShadowGoogleMap
import eu.elrodex.maps.stubs.ShadowMapView
import eu.elrodex.maps.stubs.ShadowMarker
import eu.elrodex.maps.stubs.bitmap
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.jetbrains.compose.resources.AndroidContextProvider
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import com.google.android.gms.maps.model.JointType as GoogleJointType
import com.google.android.gms.maps.model.LatLng as GoogleLatLng

/** An app's activity: its content is maps-compose's GoogleMap holding [content]. */
class MapActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // GoogleMap here is maps-compose's composable: it creates the MapView and runs content as
        // the map's content.
        setContent { GoogleMap { content() } }
    }

    companion object {
        /**
         * Must be set before the activity is built, because onCreate reads it. It lives in a
         * companion, so a recreated activity shows the same content.
         */
        var content: @Composable @GoogleMapComposable () -> Unit = {}
    }
}

/** Lets the effects of a change run. */
fun settle() = repeat(5) {
    // The short sleep gives work on other threads, such as the maps initializer, time to post back
    // to the main looper before the looper is idled.
    Thread.sleep(10)
    // Advances the main looper's clock by 100 ms and runs whatever falls due, so delayed posts run
    // as well as immediate ones.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/** Waits until maps-compose has the map: it comes once the initializer, on another thread, is done. */
fun ActivityController<MapActivity>.awaitMap() = apply {
    // Each settle sleeps 5 × 10 ms, so this waits through at most 100 rounds, about 5 s of
    // sleeping. If the listener never appears, the loop ends anyway and a later map access fails
    // on its !!.
    repeat(100) { if (mapOrNull?.listener(GoogleMapObject.OnMarkerClickListener::class.java) == null) settle() }
    // One more settle after the listener appears lets the rest of the first composition's updates
    // reach the map.
    settle()
}

fun showOnMap(content: @Composable @GoogleMapComposable () -> Unit): ActivityController<MapActivity> {
    MapActivity.content = content
    // setup() takes the activity through create, start and resume and makes it visible, so that
    // composition and MapView creation happen before the wait.
    return Robolectric.buildActivity(MapActivity::class.java).setup().awaitMap()
}

/**
 * Searches the view tree depth-first and returns the first MapView it finds, or null when there is
 * none.
 */
fun View.mapView(): MapView? =
    this as? MapView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).mapView() } }

/** The map that the activity's MapView hands over, once maps-compose shows one, and its stand-in. */
val ActivityController<MapActivity>.googleMap: GoogleMapObject?
    get() = get().window.decorView.mapView()?.let { Shadow.extract<ShadowMapView>(it).map }
/**
 * The ShadowGoogleMap behind that map, which records what was added and which listeners were set;
 * null while no map has been handed over.
 */
val ActivityController<MapActivity>.mapOrNull: ShadowGoogleMap? get() = googleMap?.let { Shadow.extract(it) }
/**
 * For tests that have already awaited the map; throws NullPointerException if it never came.
 */
val ActivityController<MapActivity>.map get() = mapOrNull!!

@RunWith(RobolectricTestRunner::class)
class MapContentTest {
    /** Runs what a test left pending, which Robolectric would drop and Compose would wait for. */
    @After
    fun drain() = settle()

    @Test
    fun markerFollowsItsStateAndHandsOnItsEvents() {
        val state = MarkerState(LatLng(1.0, 2.0))
        var clicked: Marker? = null
        val events = mutableListOf<String>()
        val map = showOnMap {
            // The info-window click handler appends "click" followed by whether the Marker it
            // receives wraps the same Play services marker that state.platformMarker holds.
            Marker(
                state = state, title = "title", snippet = "snippet", alpha = 0.5f, anchor = Offset(0.1f, 0.2f),
                zIndex = 3f, draggable = true, onClick = { clicked = it; true },
                onInfoWindowClick = { events += "click" + (it.googleMarker === state.platformMarker) },
                onInfoWindowClose = { events += "close" }, onInfoWindowLongClick = { events += "long" },
            )
        }.map
        // single() also asserts that exactly one marker was added.
        val marker = map.markers.single()
        assertEquals(GoogleLatLng(1.0, 2.0), marker.position)
        assertEquals(listOf("title", "snippet", 0.5f, 3f), listOf(marker.title, marker.snippet, marker.alpha, marker.zIndex))
        // The shadow has no anchor getter, so the anchor is read from the options the shadow
        // keeps.
        assertEquals(0.1f to 0.2f, with(Shadow.extract<ShadowMarker>(marker).options) { anchorU to anchorV })

        // Moving the state moves the map's marker, but only after settle lets the update run.
        state.position = LatLng(3.0, 4.0)
        settle()
        assertEquals(GoogleLatLng(3.0, 4.0), marker.position)

        // Replays a drag in the renderer's order: start, the marker's new position, then a drag
        // event. After this the state takes the marker's position and reports dragging.
        map.listener<GoogleMapObject.OnMarkerDragListener>().onMarkerDragStart(marker)
        marker.position = GoogleLatLng(5.0, 6.0)
        map.listener<GoogleMapObject.OnMarkerDragListener>().onMarkerDrag(marker)
        settle()
        assertTrue(state.dragging)
        assertEquals(LatLng(5.0, 6.0), state.position)
        // Ending the drag clears dragging once the change has settled.
        map.listener<GoogleMapObject.OnMarkerDragListener>().onMarkerDragEnd(marker)
        settle()
        assertFalse(state.dragging)

        // Showing and hiding go through the state to the marker, whose shadow tracks only a flag.
        state.showInfoWindow()
        assertTrue(marker.isInfoWindowShown)
        state.hideInfoWindow()
        assertFalse(marker.isInfoWindowShown)

        // onClick returns true, so the map's listener reports the click as consumed. The click
        // also sets state.platformMarker and hands onClick a Marker wrapping that same object.
        assertTrue(map.listener<GoogleMapObject.OnMarkerClickListener>().onMarkerClick(marker))
        assertSame(marker, state.platformMarker)
        assertSame(marker, clicked!!.googleMarker)
        map.listener<GoogleMapObject.OnInfoWindowClickListener>().onInfoWindowClick(marker)
        map.listener<GoogleMapObject.OnInfoWindowCloseListener>().onInfoWindowClose(marker)
        map.listener<GoogleMapObject.OnInfoWindowLongClickListener>().onInfoWindowLongClick(marker)
        // "clicktrue" shows that the info-window click received the marker the state holds, and
        // that the events arrived in order.
        assertEquals(listOf("clicktrue", "close", "long"), events)
    }

    @Test
    fun markerInfoWindowDrawsItsContentAsTheWholeWindow() {
        val state = MarkerState(LatLng(1.0, 2.0))
        var received: Marker? = null
        // The trailing lambda is the content, and it records the Marker it is drawn for.
        val map = showOnMap { MarkerInfoWindow(state = state) { received = it } }.map
        val marker = map.markers.single()
        state.showInfoWindow()
        // The shadow's showInfoWindow asks the adapter for a view, which composes the content with
        // this marker.
        assertSame(marker, received!!.googleMarker)
        // The adapter returns a whole window, so the shadow never asks it for contents.
        assertNotNull(map.adapter!!.getInfoWindow(marker))
    }

    @Test
    fun markerInfoWindowContentDrawsItsContentInsideTheDefaultFrame() {
        val state = MarkerState(LatLng(1.0, 2.0))
        var received: Marker? = null
        val map = showOnMap { MarkerInfoWindowContent(state = state) { received = it } }.map
        val marker = map.markers.single()
        state.showInfoWindow()
        assertSame(marker, received!!.googleMarker)
        // Here getInfoWindow is null, so the default frame stays and getInfoContents supplies what
        // goes inside it.
        assertNull(map.adapter!!.getInfoWindow(marker))
        assertNotNull(map.adapter!!.getInfoContents(marker))
    }

    @Test
    @Suppress("DEPRECATION")
    fun rememberedMarkerStatesKeepOrFollowTheirPosition() {
        var saved: MarkerState? = null
        var updated: MarkerState? = null
        var position by mutableStateOf(LatLng(1.0, 2.0))
        val activity = showOnMap {
            // rememberMarkerState saves its state across recreation, and its initial position is
            // used only the first time. The Marker shows it on the map.
            saved = rememberMarkerState(position = LatLng(0.0, 0.0)).also { Marker(state = it) }
            // rememberUpdatedMarkerState takes position again on each recomposition, and no marker
            // is drawn for it.
            updated = rememberUpdatedMarkerState(position)
        }
        saved!!.position = LatLng(7.0, 8.0)
        // recreate() makes a new activity with a new MapView and so a new map, which is why
        // awaitMap is needed again.
        activity.recreate().awaitMap()
        // The position set before recreation survives, and the new map's marker is placed there.
        assertEquals(LatLng(7.0, 8.0), saved!!.position)
        assertEquals(GoogleLatLng(7.0, 8.0), activity.map.markers.single().position)

        // Changing the observed state recomposes the content, and the updated state takes the new
        // position.
        position = LatLng(3.0, 4.0)
        settle()
        assertEquals(LatLng(3.0, 4.0), updated!!.position)
    }

    @Test
    fun circleReachesTheMapAndHandsOnItsClicks() {
        var clicked: Circle? = null
        val map = showOnMap {
            Circle(
                center = LatLng(1.0, 2.0), clickable = true, fillColor = Color.Red, radius = 30.0,
                strokeColor = Color.Blue, strokePattern = listOf(PatternItem.Dash(10f), PatternItem.Gap(5f), PatternItem.Dot),
                strokeWidth = 2f, tag = "tag", visible = false, zIndex = 4f, onClick = { clicked = it },
            )
        }.map
        val circle = map.circles.single()
        // Every argument must reach the circle: colours as ARGB ints and pattern items as Play
        // services Dash, Gap and Dot. An invisible circle is still added.
        assertEquals(
            listOf(GoogleLatLng(1.0, 2.0), 30.0, Color.Red.toArgb(), Color.Blue.toArgb(), listOf(Dash(10f), Gap(5f), Dot()), 2f, 4f, false, "tag"),
            with(circle) { listOf(center, radius, fillColor, strokeColor, strokePattern, strokeWidth, zIndex, isVisible, tag) },
        )
        // Firing the map's circle listener hands onClick a Circle that wraps that very circle.
        map.listener<GoogleMapObject.OnCircleClickListener>().onCircleClick(circle)
        assertSame(circle, clicked!!.googleCircle)
    }

    @Test
    fun polygonReachesTheMapAndHandsOnItsClicks() {
        val points = listOf(LatLng(0.0, 0.0), LatLng(0.0, 5.0), LatLng(5.0, 0.0))
        val hole = listOf(LatLng(1.0, 1.0), LatLng(1.0, 2.0), LatLng(2.0, 1.0))
        var clicked: Polygon? = null
        val map = showOnMap {
            // This polygon leaves strokeJointType null, while the next one asks for ROUND.
            Polygon(points = points, clickable = true, geodesic = true, holes = listOf(hole), strokePattern = listOf(PatternItem.Dot), onClick = { clicked = it })
            Polygon(points = points, strokeJointType = JointType.ROUND)
        }.map
        // Destructured in the order the shadow map recorded the two additions.
        val (polygon, round) = map.polygons
        assertEquals(points.map { it.toGoogleLatLng() }, polygon.points)
        assertEquals(listOf(hole.map { it.toGoogleLatLng() }), polygon.holes)
        // A null strokeJointType reaches the map as DEFAULT.
        assertEquals(listOf(true, listOf(Dot()), GoogleJointType.DEFAULT), listOf(polygon.isGeodesic, polygon.strokePattern, polygon.strokeJointType))
        assertEquals(GoogleJointType.ROUND, round.strokeJointType)

        map.listener<GoogleMapObject.OnPolygonClickListener>().onPolygonClick(polygon)
        // The Polygon given to onClick returns points and holes as common LatLng values, which
        // compare equal by data.
        assertEquals(points, clicked!!.points)
        assertEquals(listOf(hole), clicked!!.holes)
    }

    @Test
    fun mapEffectsRunWithTheMapAndAgainWhenAKeyChanges() {
        var key by mutableStateOf(0)
        val runs = mutableListOf<Pair<Int, GoogleMapObject>>()
        val activity = showOnMap {
            MapEffect(key) { runs += 1 to it }
            MapEffect(key, 0) { runs += 2 to it }
            MapEffect(key, 0, 0) { runs += 3 to it }
            // With four keys, this call takes the vararg form.
            MapEffect(key, 0, 0, 0) { runs += 4 to it }
        }
        key = 1
        settle()
        val map = activity.googleMap
        // Each form runs once when the map comes and once more after key becomes 1, in composition
        // order, and always with the activity's one map.
        assertEquals(listOf(1, 2, 3, 4, 1, 2, 3, 4).map { it to map }, runs)
    }

    @OptIn(InternalResourceApi::class)
    @Test
    fun drawableResourceBecomesAMarkerIcon() {
        // Creates the content provider that hands the resources library its context, which it
        // needs before rememberBitmapDescriptor can read the PNG.
        Robolectric.buildContentProvider(AndroidContextProvider::class.java).create(ProviderInfo().apply { authority = "resources" })
        // A drawable with a single item, no qualifiers and the path of a PNG under
        // composeResources.
        val pin = DrawableResource("drawable:pin", setOf(ResourceItem(emptySet(), "composeResources/eu.elrodex.maps/drawable/pin.png", -1, -1)))
        val map = showOnMap { Marker(state = MarkerState(), icon = rememberBitmapDescriptor(pin)) }.map
        val icon = Shadow.extract<ShadowMarker>(map.markers.single()).options.icon!!.bitmap
        // Checks the icon's size and one pixel. toInt() is needed because getPixel returns a
        // signed Int.
        assertEquals(listOf(3, 2, 0xFFC81E1E.toInt()), listOf(icon.width, icon.height, icon.getPixel(2, 1)))
    }

    @Test
    fun commonDefaultsAreThoseOfMapsCompose() {
        // Only required arguments are given, so every default below must match maps-compose's own.
        val map = showOnMap {
            Marker()
            Circle(center = LatLng(1.0, 2.0))
        }.map
        val marker = map.markers.single()
        // The default state puts the marker at 0,0, with no title, full alpha and visible.
        assertEquals(listOf(GoogleLatLng(0.0, 0.0), null, 1f, true), with(marker) { listOf(position, title, alpha, isVisible) })
        assertEquals(0.5f to 1f, with(Shadow.extract<ShadowMarker>(marker).options) { anchorU to anchorV })
        // The default onClick returns false, so the click is not consumed.
        assertFalse(map.listener<GoogleMapObject.OnMarkerClickListener>().onMarkerClick(marker))
        val circle = map.circles.single()
        // The circle's defaults come through as a transparent fill, a black stroke and a width of
        // 10.
        assertEquals(listOf(Color.Transparent.toArgb(), Color.Black.toArgb(), 10f), with(circle) { listOf(fillColor, strokeColor, strokeWidth) })
    }
}
