/*
 * A builder for link, flags and extras, whose build wraps its result in a ValueHolder.
 */
package contentinfo

import android.net.Uri
import android.os.Bundle

interface ContentBuilder {
    fun build(): ContentPayload
    fun setLinkUri(uri: Uri?)
    fun setFlags(flags: Int)
    fun setExtras(extras: Bundle?)
}

class ContentPayload(val holder: support.ValueHolder)
