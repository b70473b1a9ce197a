package eu.elrodex.maps
