package eu.elrodex.maps

/**
 * On Android the map that MapEffect hands over is Play services' own GoogleMap.
 */
actual typealias NativeMap = com.google.android.gms.maps.GoogleMap
