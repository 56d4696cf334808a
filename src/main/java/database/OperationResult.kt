package database

interface OperationResult {
    fun sendSqliteError(o1: Any?, message: String?)
    fun forwardEvent(data: Any?)
}
