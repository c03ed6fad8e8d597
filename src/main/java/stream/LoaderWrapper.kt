/*
 * Pairs a track's load with its period, index and transport name. Each wrapper creates its own
 * LoadInfo and DataLoadable, and the loading flag only reflects the most recent start or cancel
 * call.
 */
package stream

class LoaderWrapper(
    @JvmField val period: StreamPeriod,
    @JvmField val track: MediaTrack,
    @JvmField val index: Int,
    @JvmField val channelFactory: String
) {
    @JvmField val loadInfo = LoadInfo(DataLoadable(track))
    @JvmField var loading = false

    fun startLoading() {
        loading = true
    }

    fun cancelLoad() {
        loading = false
    }
}
