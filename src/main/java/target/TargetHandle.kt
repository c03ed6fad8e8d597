/*
 * Declares TargetHandle, a marker interface with no members that serves only as a type.
 */
package target

interface TargetHandle
