/*
 * Holds a point's x and y on screen as floats.
 */
package eu.elrodex.maps

data class ScreenPoint(val x: Float, val y: Float)
