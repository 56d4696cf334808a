/*
 * Holds the sink for an event stream, which is null while nobody listens.
 */
package events

class EventStreamHolder {
    @JvmField
    var sink: channel.ChannelEventSink? = null
}
