package eu.elrodex.maps

/**
 * Represents the dash, gap, or dot objects used in a pattern for stroked polylines.
 */
public sealed class PatternItem {
    public data class Dash(val length: Float) : PatternItem()
    public data class Gap(val length: Float) : PatternItem()
    /**
     * Dot carries no length, so one shared instance suffices.
     */
    public data object Dot : PatternItem()
}
