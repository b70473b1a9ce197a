package eu.elrodex.maps

/**
 * An image for a marker icon or a stroke stamp; each platform holds its own descriptor.
 */
expect class BitmapDescriptor
