// Stand-in for Gson's shortened name of JsonIOException.
package com.google.gson

typealias t_2 = JsonIOException
