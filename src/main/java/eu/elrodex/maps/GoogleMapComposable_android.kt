/*
 * Binds the common GoogleMapComposable annotation to the Google Maps Compose annotation.
 */
package eu.elrodex.maps

public actual typealias GoogleMapComposable = com.google.maps.android.compose.GoogleMapComposable
