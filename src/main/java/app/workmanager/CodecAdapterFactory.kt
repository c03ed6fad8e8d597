/*
 * Declares how a codec adapter is made from a configuration that holds a track format, and what
 * the adapter carries; creating an adapter may throw IOException.
 */
package app.workmanager

import java.io.IOException

interface CodecAdapterFactory {
    @Throws(IOException::class)
    fun createMediaCodecAdapter(configuration: CodecConfiguration): CodecAdapter
}

class CodecConfiguration(@JvmField val format: media.TrackFormat)

// What the factories return: the asynchronous one also keeps its track type and synchronisation flag.
class CodecAdapter(
    @JvmField val configuration: CodecConfiguration,
    @JvmField val asynchronous: Boolean = false,
    @JvmField val trackType: Int = -1,
    @JvmField val synchronizeCodec: Boolean = false
)
