/*
 * An unchecked exception with no message or cause of its own.
 */
package errors

class UnexpectedStateException : RuntimeException()
