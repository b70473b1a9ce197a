package eu.elrodex.maps

/**
 * The platform's own map object, which MapEffect hands to its block.
 */
expect class NativeMap
