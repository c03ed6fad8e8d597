// Stand-in for a Gson marker interface (an instance creator) that TypedDelegate implements.
package com.google.gson

interface y_2
