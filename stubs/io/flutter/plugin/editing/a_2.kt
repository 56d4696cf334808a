// Stand-in for an obfuscated engine interface that can't be had; BridgeAdapter calls nothing of it.
package io.flutter.plugin.editing

interface a_2
