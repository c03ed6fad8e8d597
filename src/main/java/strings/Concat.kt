/*
 * Joins two strings by plain concatenation, exposed as a static method for Java callers.
 */
package strings

object Concat {
    @JvmStatic
    fun join(a: String, b: String): String = a + b
}
