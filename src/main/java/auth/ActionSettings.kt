/*
 * Plain holders: settings with their builder and an optional tenant id, and a nullable token.
 */
package auth

class ActionSettingsBuilder

class ActionSettings(@JvmField val builder: ActionSettingsBuilder) {
    @JvmField
    var tenantId: String? = null
}

class TokenResult(@JvmField val token: String?)
