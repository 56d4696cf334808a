/*
 * Reports a SQLite error, or forwards an event to its caller.
 */
package database

interface OperationResult {
    fun sendSqliteError(details: Any?, message: String?)
    fun forwardEvent(data: Any?)
}
