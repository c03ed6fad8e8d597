/*
 * Holds a source InstanceProvider, fixed at construction and exposed as a field.
 */
package derived

import inject.InstanceProvider

class DerivedProvider(@JvmField val source: InstanceProvider) : InstanceProvider
