/*
 * Holds the image that a styled span stamps along its stroke.
 */
package eu.elrodex.maps

class StampStyle(val image: BitmapDescriptor)
