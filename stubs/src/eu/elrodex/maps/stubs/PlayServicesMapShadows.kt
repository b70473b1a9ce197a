/*
 * Stand-in for Google Play services' map renderer, which is absent here: Robolectric shadows of the
 * play-services-maps classes that maps-compose and this package reach, named in the tests'
 * robolectric.properties. The GoogleMap that MapView hands over keeps what is added to it and each
 * listener that is set on it, so that a test fires them as a user's tap or drag would; its objects
 * keep what is set on them. Nothing is drawn. Compiled into the tests only.
 */
package eu.elrodex.maps.stubs

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsApiSettings
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewGroup

/**
 * A real Play services object, made through its one-argument delegate constructor. The delegate
 * answers each call with its type's default, or with such a delegate for an interface, so the
 * object's own code runs where no shadow replaces it.
 */
fun <T> withDelegate(type: Class<T>): T {
    val constructor = type.declaredConstructors.single { it.parameterCount == 1 && it.parameterTypes[0].isInterface }
    constructor.isAccessible = true
    return type.cast(constructor.newInstance(delegate(constructor.parameterTypes[0])))
}

private fun delegate(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
    val returnType = method.returnType
    when {
        method.name == "equals" -> proxy === args[0]
        method.name == "hashCode" -> System.identityHashCode(proxy)
        returnType.isInterface -> delegate(returnType)
        returnType.isPrimitive && returnType != Void.TYPE ->
            java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(returnType, 1), 0)
        else -> null
    }
}

@Implements(MapsInitializer::class)
class ShadowMapsInitializer {
    companion object {
        @JvmStatic
        @Implementation
        fun initialize(context: Context, renderer: MapsInitializer.Renderer?, callback: OnMapsSdkInitializedCallback?): Int {
            // Reports LATEST at once, whatever renderer was asked for, and returns 0 without
            // loading anything. Play services first loads its maps SDK and then reports the
            // renderer it actually chose.
            callback?.onMapsSdkInitialized(MapsInitializer.Renderer.LATEST)
            return 0
        }
    }
}

@Implements(MapsApiSettings::class)
class ShadowMapsApiSettings {
    companion object {
        @JvmStatic
        @Implementation
        fun addInternalUsageAttributionId(context: Context, id: String) = Unit
    }
}

@Implements(CameraUpdateFactory::class)
class ShadowCameraUpdateFactory {
    companion object {
        /**
         * Ignores position, so the update it returns moves nothing. Play services' update moves
         * the camera to that position.
         */
        @JvmStatic
        @Implementation
        fun newCameraPosition(position: CameraPosition): CameraUpdate = withDelegate(CameraUpdate::class.java)
    }
}

/** Keeps the bitmap in the descriptor, where the renderer would take it from. */
@Implements(BitmapDescriptorFactory::class)
class ShadowBitmapDescriptorFactory {
    companion object {
        @JvmStatic
        @Implementation
        fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(ObjectWrapper.wrap(bitmap))
    }
}

/** The bitmap that a descriptor from [ShadowBitmapDescriptorFactory] holds; zza() is its wrapped image. */
val BitmapDescriptor.bitmap: Bitmap get() = ObjectWrapper.unwrap(zza()) as Bitmap

/** Hands over one GoogleMap per view; the lifecycle calls have no renderer to reach. */
@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {
    val map: GoogleMap by lazy { withDelegate(GoogleMap::class.java) }

    /**
     * Calls back at once and hands over the same map each time, where Play services calls back
     * once its renderer has made the map.
     */
    @Implementation fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
    @Implementation fun onCreate(state: Bundle?) = Unit
    @Implementation fun onStart() = Unit
    @Implementation fun onResume() = Unit
    @Implementation fun onPause() = Unit
    @Implementation fun onStop() = Unit
    @Implementation fun onDestroy() = Unit
    @Implementation fun onLowMemory() = Unit
}

@Implements(GoogleMap::class)
class ShadowGoogleMap {
    val markers = mutableListOf<Marker>()
    val circles = mutableListOf<Circle>()
    val polygons = mutableListOf<Polygon>()
    var adapter: GoogleMap.InfoWindowAdapter? = null
    private val listeners = mutableMapOf<Class<*>, Any?>()

    /** The listener of type [T] that maps-compose set, for a test to fire as a user's gesture would. */
    inline fun <reified T> listener(): T = listener(T::class.java) as T
    fun listener(type: Class<*>) = listeners[type]

    @Implementation
    fun addMarker(options: MarkerOptions): Marker = withDelegate(Marker::class.java).also {
        Shadow.extract<ShadowMarker>(it).apply { map = this@ShadowGoogleMap; this.options = options }
        markers += it
    }

    @Implementation
    fun addCircle(options: CircleOptions): Circle =
        withDelegate(Circle::class.java).also { Shadow.extract<ShadowCircle>(it).options = options; circles += it }

    @Implementation
    fun addPolygon(options: PolygonOptions): Polygon =
        withDelegate(Polygon::class.java).also { Shadow.extract<ShadowPolygon>(it).options = options; polygons += it }

    @Implementation
    fun addPolyline(options: PolylineOptions): Polyline =
        withDelegate(Polyline::class.java).also { Shadow.extract<ShadowPolyline>(it).options = options }

    @Implementation
    fun addGroundOverlay(options: GroundOverlayOptions): GroundOverlay =
        withDelegate(GroundOverlay::class.java).also { Shadow.extract<ShadowGroundOverlay>(it).options = options }

    @Implementation fun setInfoWindowAdapter(adapter: GoogleMap.InfoWindowAdapter?) { this.adapter = adapter }
    @Implementation fun setOnMarkerClickListener(l: GoogleMap.OnMarkerClickListener?) = keep<GoogleMap.OnMarkerClickListener>(l)
    @Implementation fun setOnMarkerDragListener(l: GoogleMap.OnMarkerDragListener?) = keep<GoogleMap.OnMarkerDragListener>(l)
    @Implementation fun setOnInfoWindowClickListener(l: GoogleMap.OnInfoWindowClickListener?) = keep<GoogleMap.OnInfoWindowClickListener>(l)
    @Implementation fun setOnInfoWindowCloseListener(l: GoogleMap.OnInfoWindowCloseListener?) = keep<GoogleMap.OnInfoWindowCloseListener>(l)
    @Implementation fun setOnInfoWindowLongClickListener(l: GoogleMap.OnInfoWindowLongClickListener?) = keep<GoogleMap.OnInfoWindowLongClickListener>(l)
    @Implementation fun setOnCircleClickListener(l: GoogleMap.OnCircleClickListener?) = keep<GoogleMap.OnCircleClickListener>(l)
    @Implementation fun setOnPolygonClickListener(l: GoogleMap.OnPolygonClickListener?) = keep<GoogleMap.OnPolygonClickListener>(l)

    private inline fun <reified T> keep(listener: T?) {
        listeners[T::class.java] = listener
    }
}

/** Keeps what the marker was added with, and the setters change it, as the renderer's marker does. */
@Implements(Marker::class)
class ShadowMarker {
    @RealObject private lateinit var real: Marker
    lateinit var map: ShadowGoogleMap
    lateinit var options: MarkerOptions
    private var shown = false

    /** Equal only to itself, as the renderer's objects are, so that maps-compose finds its node. */
    @Implementation override fun equals(other: Any?) = real === other
    @Implementation override fun hashCode() = System.identityHashCode(real)
    @Implementation fun getPosition(): LatLng = options.position
    @Implementation fun setPosition(position: LatLng) { options.position(position) }
    @Implementation fun getTitle(): String? = options.title
    @Implementation fun setTitle(title: String?) { options.title(title) }
    @Implementation fun getSnippet(): String? = options.snippet
    @Implementation fun setSnippet(snippet: String?) { options.snippet(snippet) }
    @Implementation fun getAlpha() = options.alpha
    @Implementation fun setAlpha(alpha: Float) { options.alpha(alpha) }
    @Implementation fun getZIndex() = options.zIndex
    @Implementation fun setZIndex(zIndex: Float) { options.zIndex(zIndex) }
    @Implementation fun isVisible() = options.isVisible
    @Implementation fun setVisible(visible: Boolean) { options.visible(visible) }
    @Implementation fun setAnchor(u: Float, v: Float) { options.anchor(u, v) }
    @Implementation fun setIcon(icon: BitmapDescriptor?) { options.icon(icon) }
    /**
     * True from showInfoWindow until hideInfoWindow, and nothing else clears it here. On Play
     * services, closing the window by a tap on the map also makes this false.
     */
    @Implementation fun isInfoWindowShown() = shown

    /** Asks the map's adapter for the whole window first, then for its contents, as the renderer does. */
    @Implementation
    fun showInfoWindow() {
        // The view from the adapter is dropped and nothing is shown, whereas Play services draws
        // that view above the marker.
        map.adapter?.run { getInfoWindow(real) ?: getInfoContents(real) }
        shown = true
    }

    @Implementation
    fun hideInfoWindow() {
        shown = false
    }
}

/** Keeps what the circle was added with, and the setters change it. */
@Implements(Circle::class)
class ShadowCircle {
    @RealObject private lateinit var real: Circle
    lateinit var options: CircleOptions
    private var tag: Any? = null

    @Implementation override fun equals(other: Any?) = real === other
    @Implementation override fun hashCode() = System.identityHashCode(real)
    @Implementation fun getCenter(): LatLng? = options.center
    @Implementation fun setCenter(center: LatLng) { options.center(center) }
    @Implementation fun getRadius() = options.radius
    @Implementation fun setRadius(radius: Double) { options.radius(radius) }
    @Implementation fun getFillColor() = options.fillColor
    @Implementation fun setFillColor(color: Int) { options.fillColor(color) }
    @Implementation fun getStrokeColor() = options.strokeColor
    @Implementation fun setStrokeColor(color: Int) { options.strokeColor(color) }
    @Implementation fun getStrokePattern(): List<PatternItem>? = options.strokePattern
    @Implementation fun setStrokePattern(pattern: List<PatternItem>?) { options.strokePattern(pattern) }
    @Implementation fun getStrokeWidth() = options.strokeWidth
    @Implementation fun setStrokeWidth(width: Float) { options.strokeWidth(width) }
    @Implementation fun getZIndex() = options.zIndex
    @Implementation fun setZIndex(zIndex: Float) { options.zIndex(zIndex) }
    @Implementation fun isVisible() = options.isVisible
    @Implementation fun setVisible(visible: Boolean) { options.visible(visible) }
    @Implementation fun getTag() = tag
    @Implementation fun setTag(tag: Any?) { this.tag = tag }
}

/** Keeps what the polygon was added with, and the setters change it. */
@Implements(Polygon::class)
class ShadowPolygon {
    @RealObject private lateinit var real: Polygon
    lateinit var options: PolygonOptions

    @Implementation override fun equals(other: Any?) = real === other
    @Implementation override fun hashCode() = System.identityHashCode(real)
    @Implementation fun getPoints(): List<LatLng> = options.points
    @Implementation fun setPoints(points: List<LatLng>) { options.points.run { clear(); addAll(points) } }
    @Implementation fun getHoles(): List<List<LatLng>> = options.holes
    @Implementation fun setHoles(holes: List<List<LatLng>>) { options.holes.run { clear(); addAll(holes) } }
    @Implementation fun isGeodesic() = options.isGeodesic
    @Implementation fun setGeodesic(geodesic: Boolean) { options.geodesic(geodesic) }
    @Implementation fun getStrokeJointType() = options.strokeJointType
    @Implementation fun setStrokeJointType(type: Int) { options.strokeJointType(type) }
    @Implementation fun getStrokePattern(): List<PatternItem>? = options.strokePattern
    @Implementation fun setStrokePattern(pattern: List<PatternItem>?) { options.strokePattern(pattern) }
}

@Implements(Polyline::class)
class ShadowPolyline {
    lateinit var options: PolylineOptions

    @Implementation fun getPoints(): List<LatLng> = options.points
}

@Implements(GroundOverlay::class)
class ShadowGroundOverlay {
    lateinit var options: GroundOverlayOptions

    @Implementation fun getBounds(): LatLngBounds? = options.bounds
    @Implementation fun getBearing() = options.bearing
    @Implementation fun getTransparency() = options.transparency
}
