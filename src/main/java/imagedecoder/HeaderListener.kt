/*
 * Declares a decode request type and an ImageDecoder listener that sets the allocator once the
 * header is read, before any pixels are decoded.
 */
package imagedecoder

import android.graphics.ImageDecoder

class DecodeRequest

// Asks for the software allocator, so the decoded pixels can be read
class HeaderListener(adapter: app.bridge.BridgeAdapter) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
