package eu.elrodex.maps

/**
 * How the segments of a stroke meet. A null joint type leaves the platform's default in place.
 */
enum class JointType { DEFAULT, BEVEL, ROUND }
