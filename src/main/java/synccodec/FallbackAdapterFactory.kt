/*
 * Creates a new CodecAdapter from each given configuration, whatever kind the factory was
 * constructed with.
 */
package synccodec

import app.workmanager.CodecAdapter
import app.workmanager.CodecAdapterFactory
import app.workmanager.CodecConfiguration

class FallbackAdapterFactory(@JvmField val kind: Int) : CodecAdapterFactory {
    override fun createMediaCodecAdapter(configuration: CodecConfiguration): CodecAdapter = CodecAdapter(configuration)
}
