/*
 * Wraps a Google Maps Tile, exposing it unchanged as googleTile.
 */
package eu.elrodex.maps

import com.google.android.gms.maps.model.Tile as GoogleTile

class Tile(val googleTile: GoogleTile) {
}
