/*
 * A function of two untyped arguments that returns an untyped result.
 */
package functions

interface TwoArgFunction {
    fun invoke(p1: Any?, p2: Any?): Any?
}
