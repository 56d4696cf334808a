// Stand-in for an obfuscated helper that can't be had: builds the platform's ContentInfo,
// written from BridgeAdapter's calls.
package com.mapbox.common.location

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

object f_2 {
    fun i(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    fun q(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    fun r(builder: ContentInfo.Builder, uri: Uri?) {
        builder.setLinkUri(uri)
    }

    fun s(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }
}
