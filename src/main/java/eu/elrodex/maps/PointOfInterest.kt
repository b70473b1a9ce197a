/*
 * Immutable value pairing a place's position with its name and place id.
 */
package eu.elrodex.maps

public data class PointOfInterest(
    val latLng: LatLng,
    val name: String,
    val placeId: String,
)
