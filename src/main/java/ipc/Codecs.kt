package ipc

object Codecs {
    const val code = 2
}
