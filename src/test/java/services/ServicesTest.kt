/*
 * Exercises AdapterHolder and TypedDelegate as glue for service callbacks: token continuations
 * that reach the sign-in backend, Play services task listeners and a coroutine bridge, and a
 * one-way binder call. It also covers session settings read from manifest metadata, profile
 * installer result reporting, and measurement tasks that log, reply or dispatch parcels. Most
 * tests build the adapter with a kind number, trigger it, then read what the stubs or the
 * Robolectric shadows recorded.
 */
package services

import android.content.Context
import android.os.*
import app.delegate.*
import app.measurement.tasks.*
import auth.TokenResult
import com.google.android.gms.tasks.*
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.*
import measurement.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog.getLogsForTag
import java.util.concurrent.CountDownLatch
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun thenSignsIn() {
        val a = FirebaseAuth.getInstance(apps.AppInstance.getInstance("then"))
        val h = AdapterHolder(user.UserRecord("then"), 0)
        // The first token yields a request with the app, no action settings and the token. After a
        // tenant id is set, the next request carries settings holding that tenantId.
        assertEquals(Triple(a.a, null, "t"), (h.then(Tasks.forResult(TokenResult("t"))) as Task<*>).result)
        a.i = "n"
        h.then(Tasks.forResult(TokenResult("u")))
        assertEquals("n", a.e.requests.last().second!!.tenantId)
        // A failed token task surfaces as the RuntimeExecutionException that Task.getResult raises
        // for a failed task.
        assertThrows(RuntimeExecutionException::class.java) { h.then(Tasks.forException(Exception())) }
    }

    @Test
    fun holderListeners() {
        val hs = List(3) { AdapterHolder(2) }
        hs[0].onSuccess(1)
        hs[1].onFailure(Exception())
        hs[2].onCanceled()
        // Success, failure and cancellation each count the holder's latch down to zero.
        assertTrue(hs.all { (it.target as CountDownLatch).count == 0L })
        val src = task.TaskHolder()
        val h = AdapterHolder(src, core.ContextClient(ctx))
        // Building a holder around a task registers it exactly once on the source's delegate, with
        // kind 1.
        src.delegate.registered.single().run { assertTrue(holder === h && kind == 1) }
    }

    @Test
    fun onComplete() = runBlocking {
        suspend fun of(t: Task<Any?>) = runCatching { suspendCancellableCoroutine<Any?> { TypedDelegate(it, 6).onComplete(t) } }
        assertEquals(5, of(Tasks.forResult(5)).getOrNull())
        assertEquals("x", of(Tasks.forException(Exception("x"))).exceptionOrNull()?.message)
        // A cancelled task resumes the continuation with a CancellationException, which
        // runCatching keeps as the outcome.
        assertTrue(of(Tasks.forCanceled()).exceptionOrNull() is CancellationException)
        val l = CountDownLatch(1)
        TypedDelegate(l, 0).onComplete(Tasks.forResult(1))
        assertEquals(0L, l.count)
    }

    @Test
    fun acceptSendsParcel() {
        var got = ""
        val b = object : Binder() {
            // A local Binder's transact calls onTransact on the same thread, so got is already set
            // when accept returns.
            override fun onTransact(c: Int, d: Parcel, r: Parcel?, f: Int): Boolean {
                d.enforceInterface(app.delegate.RemoteService.DESCRIPTOR)
                got = "$c ${d.readInt()} ${d.readString()}"
                return true
            }
        }
        val p = object : com.google.android.gms.common.internal.w_2 {
            override fun describeContents() = 0
            override fun writeToParcel(d: Parcel, f: Int) = d.writeString("p")
        }
        val t = TaskCompletionSource<Any?>()
        TypedDelegate(p, 0).accept(RemoteClient(app.delegate.RemoteService(b)), t)
        // The expected text is the transaction code 1, then the flag 1 written before the
        // parcelable, then the parcelable's string. The completion source also succeeds.
        assertTrue(got == "1 1 p" && t.task.isSuccessful)
    }

    @Test
    fun sessionSettings() {
        fun settings(metaData: Bundle?): List<Any?> {
            Shadows.shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).applicationInfo!!.metaData = metaData
            return TypedDelegate(ctx).run { listOf(getSessionsEnabled(), getSamplingRate(), getRestartTimeout()) }
        }
        val b = Bundle()
        // No metadata, or metadata without the keys, gives null for all three settings.
        assertEquals(List(6) { null }, settings(null) + settings(b))
        b.putBoolean("firebase_sessions_enabled", false)
        b.putDouble("firebase_sessions_sampling_rate", .5)
        b.putInt("firebase_sessions_sessions_restart_timeout", 90)
        assertEquals(listOf(false, .5, 90.seconds), settings(b))
        val r = TaskRunner()
        ConfigStore.current().config = "c"
        TypedDelegate(r, 0).resetSessionConfig()
        // Resetting copies the current ConfigStore config into the runner's state.
        assertEquals("c", r.state.config)
    }

    @Test
    fun reportResultCode() {
        val r = androidx.profileinstaller.ProfileInstallReceiver()
        // an ordered broadcast in progress
        r.pendingResult = android.content.BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0)
        val e = Error()
        TypedDelegate(r, 0).run { reportResultCode(7, e); reportResultCode(1, null); onProfileCompressed() }
        // The receiver ends with result code 1.
        assertEquals(1, r.resultCode)
        // Types 6 and 3 are Log.ERROR and Log.DEBUG. The first report logs an error carrying the
        // throwable, and the other two calls log at debug without one.
        assertEquals(listOf("6true", "3false", "3false"), getLogsForTag("ProfileInstaller").map { "${it.type}${it.throwable === e}" })
    }

    @Test
    fun setUserId() {
        val pr = ctx.getSharedPreferences("s", Context.MODE_PRIVATE)
        val st = store.ConfigStore(model.ConfigSnapshot("old", "p", "s"))
        val s = Session("", pr, st).apply { userId = "old"; trackingSessionEvents = true; sessionId = 1 }
        MeasurementTask(s, s, true, "new").run()
        // Without an API key nothing changes: there are no events and no saved preferences, and
        // the store keeps the old user.
        assertTrue(s.events.isEmpty() && pr.all.isEmpty() && st.current.userId == "old")
        s.apiKey = "k"
        MeasurementTask(s, s, true, "new").run()
        val id = s.sessionId
        // With a key, the old session ends under the old user and id 1, and a new one starts with
        // a fresh id above 1. Preferences save the user and that id, and the last event time
        // equals the id. The store switches user but keeps its properties and settings.
        assertEquals(listOf("session_end old 1", "session_start new $id", "new", id, id, "new", "p", "s", true),
            s.events.map { "${it.type} ${it.userId} ${it.sessionId}" } + listOf(pr.getString("user_id", ""),
                pr.getLong("previous_session_id", 0), s.lastEventTime) + st.current.run { listOf(userId, properties, settings) } + (id > 1))
    }

    @Test
    fun resultReplies() {
        val out = ArrayList<String>()
        val cb = object : results.ResultCallback {
            override fun success(result: Any?) { out += "$result" }
            override fun error(code: String?, message: String?, details: Any?) { out += "$message $details" }
            override fun notImplemented() { out += "ni" }
        }
        MeasurementTask(false, cb, Exception("e"), "p").run()
        MeasurementTask(true, cb, Exception("e"), "p").run()
        MeasurementTask(true, cb, null, "p").run()
        // A false flag gives notImplemented. With an exception, the callback gets error with
        // message "exception" and the exception's message as details; with none, it gets success
        // carrying the payload.
        assertEquals(listOf("ni", "exception e", "p"), out)
    }

    @Test
    fun parcelDispatch() {
        val out = ArrayList<Any?>()
        val c = ServiceClient(MeasurementRuntime(Logger()))
        val ps = listOf(UserPropertyParcel("n", 1), EventParcel("e", null), ConditionalPropertyParcel("n", 1, "e"))
        fun dispatchAll(sendNull: Boolean) = ps.forEachIndexed { i, p -> MeasurementTask(c, ClientInfo("a"), sendNull, p, i + 2).run() }
        dispatchAll(false)
        // With no remote service set, each dispatch logs an error on the Measurement tag and sends
        // nothing.
        assertEquals(List(3) { 6 }, getLogsForTag("Measurement").map { it.type })
        assertTrue(out.isEmpty())
        c.service = measurement.RemoteService { p, _ -> out += p }
        dispatchAll(false)
        dispatchAll(true)
        // Once the service is set, each parcel is sent as is, or null is sent when sendNull is
        // true, and a dispatch time is recorded.
        assertEquals(ps + listOf(null, null, null), out)
        assertTrue(c.lastDispatchTime > 0)
    }
}
