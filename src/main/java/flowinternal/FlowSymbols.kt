/*
 * Holds singleton marker objects, which match only themselves by identity.
 */
package flowinternal

object FlowSymbols {
    // Marker standing in for a stored null
    @JvmField
    val NULL_VALUE = Any()
}
