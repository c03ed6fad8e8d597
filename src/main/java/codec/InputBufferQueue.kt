/*
 * Controls a codec input queue: lifecycle calls, plus queuing plain or encrypted buffers and
 * parameter bundles.
 */
package codec

import android.os.Bundle
import decoder.CryptoData

interface InputBufferQueue {
    fun start()
    fun flush()
    fun shutdown()
    fun setParameters2(bundle: Bundle)
    fun queueInputBuffer2(index: Int, size: Int, presentationTimeUs: Long, flags: Int)
    fun queueSecureInputBuffer2(index: Int, cryptoData: CryptoData, presentationTimeUs: Long, flags: Int)
}
