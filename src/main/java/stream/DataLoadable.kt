/*
 * Records a track load's RTP timestamp, sequence number and seek position; each starts unset,
 * meaning StreamPeriod.UNSET, or -1 for the sequence number.
 */
package stream

import loader.Loadable

class DataLoadable(@JvmField val mediaTrack: MediaTrack) : Loadable {
    @JvmField var rtpTimestamp = StreamPeriod.UNSET
    @JvmField var sequenceNumber = -1
    @JvmField var seekPositionUs = StreamPeriod.UNSET

    fun setTimestamp(timestamp: Long) {
        rtpTimestamp = timestamp
    }

    fun setSequenceNumber(number: Int) {
        sequenceNumber = number
    }

    /**
     * Sets the position and timestamp together so that both describe the same seek point; the
     * parameter shadows the field, which is why the assignment uses this.
     */
    fun seekToUs(positionUs: Long, rtpTimestamp: Long) {
        seekPositionUs = positionUs
        this.rtpTimestamp = rtpTimestamp
    }
}
