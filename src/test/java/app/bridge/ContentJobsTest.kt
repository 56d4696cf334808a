/*
 * Tests BridgeAdapter's content roles under Robolectric: building a ContentInfo, handing back a
 * context, creating the events database, opening a file channel and decoding an image.
 */
package app.bridge

import android.content.ClipData
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ContentJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun buildsTheContentInfo() {
        val clip = ClipData.newPlainText("label", "one").apply { addItem(ClipData.Item("two")) }
        // Given a clip and a source, the adapter acts as a ContentBuilder whose build wraps the
        // ContentInfo in a ValueHolder.
        val builder = BridgeAdapter(clip, ContentInfo.SOURCE_CLIPBOARD)
        val uri = Uri.parse("https://example.com/a")
        builder.setLinkUri(uri)
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        builder.setExtras(Bundle().apply { putString("key", "value") })
        val info = builder.build().holder.value as ContentInfo
        // Both clip items, the source, the link, the flags and the extra all come through.
        assertEquals(listOf(2, ContentInfo.SOURCE_CLIPBOARD, uri, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, "value"),
            listOf(info.clip.itemCount, info.source, info.linkUri, info.flags, info.extras?.getString("key")))
    }

    @Test
    fun getDelegateGivesTheDelegate() {
        assertSame(context, BridgeAdapter(context).getDelegate(null))
    }

    @Test
    fun createsTheEventsDatabase() {
        val provider = object : provider.ValueProvider {
            override fun get() = context
        }
        // get builds an EventDatabaseHelper from the context that the provider returns.
        val helper = BridgeAdapter(provider).get() as persistence.EventDatabaseHelper
        val db = helper.writableDatabase
        // With version 4 and one migration, onCreate upgrades from 0 to 4 and take(4) finds only
        // the CREATE TABLE. The test checks that the version still reads 4 and checks the database
        // name.
        assertEquals(listOf(4, "com.google.android.datatransport.events"), listOf(db.version, helper.databaseName))
        // _id is left out because, as INTEGER PRIMARY KEY, it takes a row id by itself.
        db.execSQL("INSERT INTO events (payload, timestamp_ms) VALUES (?, ?)", arrayOf(byteArrayOf(1, 2), 1000L))
        db.rawQuery("SELECT payload, timestamp_ms FROM events", null).use {
            it.moveToFirst()
            assertEquals("[1, 2, 1000]", (it.getBlob(0).toList() + it.getLong(1)).toString())
        }
        helper.close()
    }

    @Test
    fun opensAFileChannel() {
        val file = File(context.filesDir, "data.bin").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        val buffer = ByteBuffer.allocate(3)
        BridgeAdapter(file).openFileChannel().use { it.read(buffer) }
        assertArrayEquals(byteArrayOf(7, 8, 9), buffer.array())
        // A relative path that names no file makes the open throw FileNotFoundException.
        assertThrows(FileNotFoundException::class.java) { BridgeAdapter(File("missing")).openFileChannel() }
    }

    /**
     * Native graphics mode makes Robolectric encode and decode real image bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun decodesAnImageOrGivesNull() {
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        // The 3 by 2 PNG decodes back to width 3 and height 2, while three bytes that form no
        // image give null rather than an exception.
        val bitmap = BridgeAdapter().decodeBitmap(ByteBuffer.wrap(png.toByteArray()), null)
        assertEquals(listOf(3, 2), listOf(bitmap?.width, bitmap?.height))
        assertNull(BridgeAdapter().decodeBitmap(ByteBuffer.wrap(byteArrayOf(1, 2, 3)), null))
    }
}
