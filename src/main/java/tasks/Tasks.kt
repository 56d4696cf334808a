/*
 * A TaskSource completes its task by storing a result and then setting isComplete; each later call
 * overwrites the result.
 */
package tasks

class TaskImpl {
    var isComplete = false
        private set
    var result: Any? = null
        private set

    fun setResult(value: Any?) {
        result = value
        isComplete = true
    }
}

// Completes its own task
class TaskSource {
    val task = TaskImpl()

    fun setResult(value: Any?) = task.setResult(value)
}
