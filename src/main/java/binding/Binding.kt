/*
 * Pairs one source handle with one target handle, both fixed at construction.
 */
package binding

import source.SourceHandle
import target.TargetHandle

class Binding(@JvmField val source: SourceHandle, @JvmField val target: TargetHandle)
