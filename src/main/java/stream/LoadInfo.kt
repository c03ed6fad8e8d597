/*
 * Wraps a DataLoadable and exposes its track Uri, which StreamPeriod.findLoadable compares
 * against.
 */
package stream

import android.net.Uri

class LoadInfo(@JvmField val loadable: DataLoadable) {
    fun getTrackUri(): Uri = loadable.mediaTrack.uri
}
