/*
 * A factory whose get returns a non-null untyped instance.
 */
package inject

interface InstanceFactory {
    fun get(): Any
}
