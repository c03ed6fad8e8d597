/*
 * Returns a non-null reference unchanged; when the reference is null, throws a message-less
 * NullPointerException or IllegalStateException.
 */
package util

object Checks {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()

    @JvmStatic
    fun <T> checkStateNotNull(reference: T?): T = reference ?: throw IllegalStateException()
}
