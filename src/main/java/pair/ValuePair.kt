/*
 * Holds two nullable values of any type, fixed at construction.
 */
package pair

class ValuePair(@JvmField val first: Any?, @JvmField val second: Any?)
