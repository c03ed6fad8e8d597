/*
 * Robolectric tests for object construction, JSON conversion, batch counting, migration grouping
 * and a message store backed by preferences, each exercised through AdapterHolder or TypedDelegate
 * built with a particular kind number.
 */
package construction

import app.delegate.AdapterHolder
import app.delegate.TypedDelegate
import appcontext.ContextHolder
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.reflect.TypeToken
import migration.SchemaMigration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import treebind.TypeAdapterHolder
import java.util.EnumMap
import java.util.EnumSet
import java.util.concurrent.TimeUnit

/**
 * Boom's initializer always throws, so a construct that succeeds must have bypassed constructors,
 * which is why a then reads as the default 0 instead of 1.
 */
class Boom { val a = 1; init { error("ran") } }
class P { val a = 1; val b = listOf(true) }

@RunWith(RobolectricTestRunner::class)
class ConstructionTest {
    /**
     * Returns the exception that f threw, or null when f completes, so tests can inspect its type,
     * message and cause.
     */
    private fun fails(f: () -> Any?) = try { f(); null } catch (e: Exception) { e }

    @Test fun adapterConstruct() {
        assertEquals(0, (AdapterHolder(Boom::class.java, 16).construct() as Boom).a)
        // An interface cannot be instantiated, and the error message must name the type.
        assertTrue(fails { AdapterHolder(Runnable::class.java, 16).construct() }!!.message!!.contains("interface java.lang.Runnable"))
        // A parameterized EnumMap type yields an empty map, while the raw class gives no key type
        // and fails with JsonIOException.
        assertTrue((AdapterHolder(object : TypeToken<EnumMap<TimeUnit, Int>>() {}.type, 17).construct() as EnumMap<*, *>).isEmpty())
        assertTrue(fails { AdapterHolder(EnumMap::class.java, 17).construct() } is JsonIOException)
        // Given an explicit constructor, construct calls it, so Boom's error becomes the cause and
        // the constructor is named in the message.
        val e = fails { AdapterHolder(Boom::class.java.getConstructor(), 0).construct() }!!
        assertEquals("Failed to invoke constructor 'Boom()' with no args" to "ran", e.message to e.cause!!.message)
    }

    @Test fun delegateConstruct() {
        assertTrue((TypedDelegate(object : TypeToken<EnumSet<TimeUnit>>() {}.type, 0).construct() as EnumSet<*>).isEmpty())
        assertTrue(fails { TypedDelegate(EnumSet::class.java, 0).construct() } is JsonIOException)
    }

    @Test fun toJsonTree() {
        val td = TypedDelegate(TypeAdapterHolder(Gson()), 0)
        // null maps to the shared JsonNull, and an object maps to a tree of its fields.
        assertSame(JsonNull.INSTANCE, td.toJsonTree(null))
        assertEquals("""{"a":1,"b":[true]}""", td.toJsonTree(P()).toString())
    }

    @Test fun toListAndMap() {
        val n = JSONObject.NULL
        // JSON null stays JSONObject.NULL at every depth, while nested arrays and objects become
        // lists and maps.
        assertEquals(listOf(1, listOf(mapOf("k" to listOf(n))), n), AdapterHolder.toList(JSONArray("[1,[{k:[null]}],null]")))
        assertEquals(mapOf("a" to mapOf("b" to listOf("x")), "n" to n), AdapterHolder.toMap(JSONObject("{a:{b:[x]},n:null}")))
    }

    @Test fun countBatches() {
        // Example: 9 items in batches of 3 gives 3, 10 rounds up to 4, and 0 gives 0.
        assertEquals(listOf(3, 4, 0), listOf(9, 10, 0).map { AdapterHolder.countBatches(it, 3) })
    }

    @Test fun addMigrations() {
        val h = AdapterHolder(13)
        val a = SchemaMigration(1, 3); val b = SchemaMigration(2, 3); val c = SchemaMigration(1, 2)
        // Grouped by start version and then end version; c, added after the other 1-to-2
        // migration, replaces it.
        h.getAddMigrations(a, SchemaMigration(1, 2), b, c)
        assertEquals("{1={2=$c, 3=$a}, 2={3=$b}}", h.target.toString())
    }

    @Test fun messageStore() {
        ContextHolder.applicationContext = RuntimeEnvironment.getApplication()
        // Clears the cached instance so getInstance builds a fresh store over the application
        // context.
        AdapterHolder.instance = null
        val h = AdapterHolder.getInstance()
        val p = h.getPreferences()
        // m2 holds invalid JSON, and the id list ends with a comma.
        p.edit().putString("m1", "{a:1}").putString("m2", "oops").putString("notification_ids", "m1,m2,").commit()
        assertEquals(mapOf("message" to mapOf("a" to 1, "to" to "m1")), h.getMessageMap("m1"))
        // Unparsable and absent entries both come back as null.
        assertNull(h.getMessageMap("m2") ?: h.getMessageMap("m3"))
        h.removeNotificationId("m1")
        // Removing m1 deletes its entry and strips m1 from the id list, leaving m2.
        assertEquals(null to "m2,", p.getString("m1", null) to p.getString("notification_ids", null))
    }
}
