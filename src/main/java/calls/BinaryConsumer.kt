/*
 * A callback that takes two untyped arguments and returns nothing.
 */
package calls

interface BinaryConsumer {
    fun accept(o1: Any?, o2: Any?)
}
