// Stand-in for Gson's shortened Gson class: m writes a value through the real Gson.
package com.google.gson

import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

class d {
    private val gson = Gson()

    fun m(src: Any?, type: Type, writer: JsonWriter) = gson.toJson(src, type, writer)
}
