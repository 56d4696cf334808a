/*
 * Opens a FileChannel, throwing FileNotFoundException when the file is missing.
 */
package storage

import java.io.FileNotFoundException
import java.nio.channels.FileChannel

interface ChannelSource {
    @Throws(FileNotFoundException::class)
    fun openFileChannel(): FileChannel
}
