// Stand-in for Gson's shortened JsonNull holder: `a` is the JSON null.
package com.google.gson

object u_2 {
    @JvmField
    val a: JsonElement = JsonNull.INSTANCE
}
