// Stand-in for a Gson marker interface (a tree serializer) that TypedDelegate implements.
package com.google.gson

interface q_2
