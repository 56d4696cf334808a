/*
 * An immutable wrapper around one untyped value, which may be null.
 */
package support

class ValueHolder(val value: Any?)
