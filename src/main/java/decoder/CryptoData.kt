/*
 * Wraps a platform MediaCodec.CryptoInfo, the form in which queueSecureInputBuffer2 takes its
 * encryption data.
 */
package decoder

import android.media.MediaCodec

class CryptoData(@JvmField val frameworkCryptoInfo: MediaCodec.CryptoInfo)
