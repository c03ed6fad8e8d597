/*
 * Builds adapters marked asynchronous, stamped with the factory's track type and with whatever
 * synchronizeCodec holds at the moment each adapter is created.
 */
package asynccodec

import app.workmanager.CodecAdapter
import app.workmanager.CodecAdapterFactory
import app.workmanager.CodecConfiguration

class AsyncAdapterFactory(@JvmField val trackType: Int) : CodecAdapterFactory {
    @JvmField
    var synchronizeCodec = false

    override fun createMediaCodecAdapter(configuration: CodecConfiguration): CodecAdapter =
        CodecAdapter(configuration, true, trackType, synchronizeCodec)
}
