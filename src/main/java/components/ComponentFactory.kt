/*
 * A factory that, given the next container, returns an untyped delegate.
 */
package components

interface ComponentContainer

interface ComponentFactory {
    fun getDelegate(next: ComponentContainer?): Any?
}
