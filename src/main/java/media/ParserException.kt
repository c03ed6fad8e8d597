/*
 * An IOException that records whether the content was malformed; createMalformed builds one with
 * that flag set to true.
 */
package media

import java.io.IOException

class ParserException(message: String?, cause: Throwable?, @JvmField val contentIsMalformed: Boolean) :
    IOException(message, cause) {
    companion object {
        @JvmStatic
        fun createMalformed(message: String?, cause: Throwable?) = ParserException(message, cause, true)
    }
}
