/*
 * Turns headers gathered in a MultimapBuilder into this object's own lists, and maps header names
 * to their standard capitalisation.
 */
package rtsp

import app.delegate.TypedDelegate
import collect.MultimapBuilder

typealias SessionTiming = stream.SessionTiming

// The headers put into the builder (a kind-10 TypedDelegate), copied in their order.
class RtspHeaders(builder: TypedDelegate) {
    /**
     * The cast throws ClassCastException if the delegate is not a MultimapBuilder; toList copies
     * each value list, so later puts to the builder do not show here.
     */
    @JvmField val headers: Map<String, List<String>> =
        (builder.delegate as MultimapBuilder).map.mapValues { it.value.toList() }

    companion object {
        // RFC 2326 header names
        private val NAMES = listOf(
            "Accept", "Accept-Encoding", "Accept-Language", "Allow", "Authorization", "Bandwidth",
            "Blocksize", "Cache-Control", "Conference", "Connection", "Content-Base", "Content-Encoding",
            "Content-Language", "Content-Length", "Content-Location", "Content-Type", "CSeq", "Date",
            "Expires", "From", "Host", "If-Match", "If-Modified-Since", "Last-Modified", "Location",
            "Proxy-Authenticate", "Proxy-Require", "Public", "Range", "Referer", "Require", "Retry-After",
            "RTP-Info", "Scale", "Session", "Server", "Speed", "Timestamp", "Transport", "Unsupported",
            "User-Agent", "Vary", "Via", "WWW-Authenticate"
        )

        /**
         * A case-insensitive linear match: for example, "cseq" gives "CSeq", and an unknown name
         * such as "X-Custom" comes back unchanged.
         */
        @JvmStatic
        fun normalizeName(name: String): String = NAMES.firstOrNull { it.equals(name, ignoreCase = true) } ?: name
    }
}
