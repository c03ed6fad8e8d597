/*
 * Holds the InstanceProvider it is built with, as contextProvider.
 */
package model

import inject.InstanceProvider

class StoreNameProvider(@JvmField val contextProvider: InstanceProvider) : InstanceProvider
