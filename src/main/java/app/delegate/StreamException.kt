/*
 * An IOException that can be subclassed and passes its message and cause through unchanged.
 */
package app.delegate

import java.io.IOException

open class StreamException(message: String?, cause: Throwable?) : IOException(message, cause)
