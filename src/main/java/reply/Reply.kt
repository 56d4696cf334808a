/*
 * Sends one untyped reply back to the sender of the message.
 */
package reply

interface Reply {
    fun send(reply: Any?)
}
