/*
 * Carries one integer count, fixed at construction and exposed as a Java field.
 */
package app.delegate

class SlotState(@JvmField val count: Int)
