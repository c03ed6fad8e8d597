/*
 * Holds a track's optional sample MIME type, and declares a marker output interface.
 */
package media

class TrackFormat(@JvmField val sampleMimeType: String?)

interface TrackOutput
