/*
 * Defines a store that a collector reads from, and the versioned states it can hold: uninitialized
 * at version 0, data, a read error, or a final error.
 */
package datastore

interface Store {
    fun collectFrom(collector: functions.TwoArgFunction?, cont: coroutines.ContinuationHandle?): Any?
    fun getData(): flow.DataFlow
}

sealed class StoreState(val version: Int)

class UninitializedState private constructor() : StoreState(0) {
    companion object {
        @JvmField
        val INSTANCE = UninitializedState()
    }
}

class DataState(val value: Any?, version: Int) : StoreState(version)

class ReadErrorState(val error: Throwable, version: Int) : StoreState(version)

class FinalState(val error: Throwable, version: Int) : StoreState(version)
