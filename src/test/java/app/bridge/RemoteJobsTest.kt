/*
 * Tests BridgeAdapter under Robolectric as a remote request, a task flusher, a versioned state
 * cell and a store forwarder, with each role picked by the delegate the adapter is built with.
 */
package app.bridge

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import datastore.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteJobsTest {
    @Test
    fun acceptSendsTheRequestToTheService() {
        val read = ArrayList<Any?>()
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // Throws unless the parcel opens with the test.Service interface token.
                data.enforceInterface("test.Service")
                // Then reads a binder, an int, a bundle and a second binder, in that order.
                read.addAll(listOf(code, data.readStrongBinder(), data.readInt(), data.readBundle()?.size()))
                return read.add(data.readStrongBinder())
            }
        }
        val client = object : remote.ServiceClient {
            override fun getService() = remote.ServiceProxy(service, "test.Service")
        }
        val source = tasks.TaskSource()
        BridgeAdapter(Bundle().apply { putInt("a", 1); putInt("b", 2) }).accept(client, source)
        // Leaving out the binder at index 1 gives code 2, int 1, a two-entry bundle and a null
        // second binder.
        assertEquals(listOf(2, 1, 2, null), read.filterIndexed { i, _ -> i != 1 })
        (read[1] as IBinder).transact(1, Parcel.obtain(), null, IBinder.FLAG_ONEWAY)
        assertTrue(source.task.isComplete)
    }

    @Test
    fun flushPendingCompletesTheInnerTask() {
        val adapter = BridgeAdapter(7)
        adapter.flushPending()
        val task = (adapter.delegate as BridgeAdapter).delegate as tasks.TaskImpl
        assertTrue(task.isComplete)
        // Built from 7, the nested delegate's task completes with a null result.
        assertNull(task.result)
        // Built from 4, the delegate is of another type, so the cast fails.
        assertThrows(ClassCastException::class.java) { BridgeAdapter(4).flushPending() }
    }

    @Test
    fun setStateMergesByVersion() {
        val cell = BridgeAdapter(18)
        val data3 = DataState("a", 3)
        val data4 = DataState("c", 4)
        val final = FinalState(IllegalStateException(), 5)
        val seen = listOf(data3, DataState("b", 3), data4, final, DataState("d", 6)).map {
            cell.setState(it)
            cell.getState()
        }
        // The second state at version 3 leaves data3 in place, and version 4 replaces it. The
        // final state at 5 then replaces that, and data at version 6 cannot replace a final state.
        assertEquals(listOf(data3, data3, data4, final, final), seen)
    }

    @Test
    fun aReadErrorIsReplacedAndAStoredNullReadsAsNull() {
        val cell = BridgeAdapter(flow.StateCell(ReadErrorState(RuntimeException(), 9)))
        val data = DataState("a", 1)
        cell.setState(data)
        // A read error gives way even to data at version 1, below its own version 9.
        assertSame(data, cell.getState())
        // A cell built with null holds NULL_VALUE, which getState turns back into null.
        assertNull(BridgeAdapter(flow.StateCell(null)).getState())
    }

    @Test
    fun collectFromForwardsTheCollectorToTheStore() {
        val flow = object : flow.DataFlow {}
        val store = object : Store {
            override fun collectFrom(collector: functions.TwoArgFunction?, cont: coroutines.ContinuationHandle?) =
                collector!!.invoke("value", cont)

            override fun getData() = flow
        }
        val seen = ArrayList<Any?>()
        val collector = object : functions.TwoArgFunction {
            override fun invoke(p1: Any?, p2: Any?) = seen.add(p1)
        }
        val adapter = BridgeAdapter(store)
        // collectFrom returns the store's result, which here is true from seen.add.
        assertEquals(true, adapter.collectFrom(collector, null))
        assertEquals(listOf("value"), seen)
        assertSame(flow, adapter.getData())
    }
}
