/*
 * Turns each common joint type into Play services' integer constant, so the Android composables
 * can pass a stroke joint type straight through.
 */
package eu.elrodex.maps

import com.google.android.gms.maps.model.JointType as GoogleJointType

/**
 * The Play services joint type constant; null gives Play services' default.
 */
fun JointType?.toGoogleJointType(): Int = when (this) {
    null, JointType.DEFAULT -> GoogleJointType.DEFAULT
    JointType.BEVEL -> GoogleJointType.BEVEL
    JointType.ROUND -> GoogleJointType.ROUND
}
