// Stand-in for Gson's shortened name of JsonElement.
package com.google.gson

typealias s = JsonElement
