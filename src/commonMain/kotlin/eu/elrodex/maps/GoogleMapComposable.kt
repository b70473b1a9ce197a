/*
 * Declares the marker annotation for composables that belong inside map content, so common code
 * gets the same Compose applier checks as each platform's actual.
 */
package eu.elrodex.maps

import androidx.compose.runtime.ComposableTargetMarker

/**
 * Marks composables that may only be called inside a map's content, so that common code gets the
 * same applier check as the platform's map library.
 */
@Retention(AnnotationRetention.BINARY)
@ComposableTargetMarker(description = "Google Map Composable")
@Target(
    AnnotationTarget.FILE,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPE_PARAMETER,
)
expect annotation class GoogleMapComposable()
