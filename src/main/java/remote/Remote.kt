/*
 * Wraps binder traffic with a service: the client's proxy sends parcels one-way, and
 * ResultCallback is a local binder that the service calls to complete a TaskSource.
 */
package remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

typealias Request = Parcelable

interface ServiceClient {
    // The connected service's proxy
    fun getService(): ServiceProxy
}

class ServiceProxy(private val remote: IBinder, val descriptor: String) {
    // Sends the data one-way as the given transaction, then recycles it
    fun transact(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            // The parcel is recycled even when transact throws, so callers must not touch data
            // afterwards.
            data.recycle()
        }
    }
}

// Completes the source with the bundle the service sends back
class ResultCallback(private val source: tasks.TaskSource) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Any transaction code completes the source with the parcel's next bundle, and returning
        // true marks the call as handled.
        source.setResult(data.readBundle(javaClass.classLoader))
        return true
    }
}
