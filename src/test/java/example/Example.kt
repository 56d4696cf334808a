/*
 * Shows three BridgeAdapter roles end to end under Robolectric and prints what each gives back: a
 * versioned state cell, a file channel and a method result.
 */
package example

import app.bridge.BridgeAdapter
import datastore.DataState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer

// Hands BridgeAdapter real delegates for three jobs and prints what comes back
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val cell = BridgeAdapter(18)
        for (version in 1..2) {
            cell.setState(DataState("data $version", version))
            // Each newer version replaces the last, so this prints data 1 at version 1, then data
            // 2 at version 2.
            val state = cell.getState() as DataState
            println("state: ${state.value} at version ${state.version}")
        }

        val file = File.createTempFile("example", ".txt")
        file.deleteOnExit()
        file.writeText("hello from a file")
        // The buffer is sized to the whole file.
        val buffer = ByteBuffer.allocate(file.length().toInt())
        BridgeAdapter(file).openFileChannel().use { it.read(buffer) }
        println("file: ${String(buffer.array())}")

        val result = object : channel.MethodResult {
            override fun success(result: Any?) = println("success: $result")

            override fun error(code: String, message: String?, details: Any?) =
                println("error: $code, $message, $details")
        }
        // Prints error: sqlite_error, database is locked, INSERT INTO events, since the message
        // comes before the details.
        BridgeAdapter(result).sendSqliteError("INSERT INTO events", "database is locked")
    }
}
