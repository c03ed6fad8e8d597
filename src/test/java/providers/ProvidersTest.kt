/*
 * Checks what TypedDelegate and AdapterHolder do for each kind of argument they are built from:
 * view layout helpers, a dialog bundle, a JSON source, a value pair, a seven-part config and the
 * work scheduling component graph. A shared fixture places one child inside a padded parent, so
 * bound queries can be checked against numbers worked out by hand. The graph test walks the built
 * providers to check which provider instances are shared.
 */
package providers

import android.os.Bundle
import android.view.*
import app.delegate.*
import app.workmanager.WorkmanagerCallHandler
import binding.Binding
import cache.CachedProvider
import component.ComponentHandle
import config.Septet
import core.Options
import json.JsonSource
import layout.*
import module.ComponentModule
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pair.ValuePair
import runtime.*
import scheduling.SchedulingProvider
import source.SourceHandle
import target.TargetHandle
import uploading.UploaderProvider
import wrapper.HandleWrapper

@RunWith(RobolectricTestRunner::class)
class ProvidersTest {
    val ctx = RuntimeEnvironment.getApplication()
    val child = View(ctx)
    /**
     * The parent has padding 3, 6, 7, 9 and spans 500 by 600, and the child sits at 100, 100 to
     * 200, 400. The child has margins 8, 5, 2, 4 and decor insets 4, 10, 1, 8.
     */
    val helper = ViewOffsetHelper(object : ViewGroup(ctx) {
        // ViewGroup requires onLayout, and it is left empty here, so the child's bounds come only
        // from its own layout call.
        override fun onLayout(c: Boolean, l: Int, t: Int, r: Int, b: Int) {}
    }.apply {
        setPadding(3, 6, 7, 9)
        addView(child, ViewLayoutParams(0, 0).apply { setMargins(8, 5, 2, 4); decorInsets.set(4, 10, 1, 8) })
        layout(0, 0, 500, 600)
        child.layout(100, 100, 200, 400)
    })

    @Test
    fun horizontalBounds() {
        val h = AdapterHolder(helper, 0)
        // Decorated left is 100 − 8 − 4 = 88 and right is 200 + 2 + 1 = 203. The start is the left
        // padding 3, and the remaining value is 500 − 7 = 493.
        assertEquals(listOf(88, 203, 3, 493), listOf(h.getDecoratedLeft(child), h.getDecoratedRight(child), h.getParentStart(), h.remaining()))
        assertSame(child, h.getChildAt(0))
    }

    @Test
    fun verticalBounds() {
        val d = TypedDelegate(helper, 0)
        // Top is 100 − 5 − 10 = 85 and bottom is 400 + 4 + 8 = 412. The start is the top padding
        // 6, and the available height is 600 − 9 = 591.
        assertEquals(listOf(85, 412, 6, 591), listOf(d.getTopOffset(child), d.getBottomOffset(child), d.getParentStart(), d.getAvailableHeight()))
    }

    @Test
    fun dialogUri() {
        val b = Bundle().apply { putString("a", "x"); putInt("n", 2) }
        // Bundle entries become query parameters in the order they were put, and a null bundle
        // gives a URI with no query.
        assertEquals("https://fb.gg/dialog/context_choose?a=x&n=2", TypedDelegate(b, "context_choose").delegate.toString())
        assertEquals("https://m.fb.com/v16.0/dialog/feed", TypedDelegate(null, "feed").delegate.toString())
    }

    @Test
    fun sourceAskedOnce() {
        var n = 0
        val h = object : ComponentHandle {}
        val d = TypedDelegate(object : JsonSource { override fun get(): Any? = h.also { n++ } })
        // The source's result comes back wrapped in a HandleWrapper, and the counter shows that a
        // second get reuses it without asking the source again.
        assertSame(h, (d.get() as HandleWrapper).handle)
        d.get()
        assertEquals(1, n)
    }

    @Test
    fun pairGivesBinding() {
        val s = object : SourceHandle {}
        val t = object : TargetHandle {}
        val b = TypedDelegate(ValuePair(s, t), 0).createDelegate() as Binding
        assertEquals(listOf(s, t), listOf(b.source, b.target))
    }

    @Test
    fun septetGivesRuntime() {
        val p = List(4) { object : ComponentModule {} } + listOf(object : Scheduler {}, object : Uploader {}, object : Options {})
        // Each of the seven parts lands in the matching ServiceRuntime field, in order.
        val r = AdapterHolder(Septet(p[0], p[1], p[2], p[3], p[4], p[5], p[6]), 0).createConfig() as ServiceRuntime
        assertEquals(p, listOf(r.firstModule, r.secondModule, r.thirdModule, r.fourthModule, r.scheduler, r.uploader, r.options))
    }

    @Test
    fun buildComponent() {
        val c = WorkmanagerCallHandler(ctx, 0).buildComponent()
        assertSame(ExecutorFactory.instance, (c.executorProvider as CachedProvider).provider)
        val ev = c.eventStoreProvider
        val (w, up, g) = ((c.runtimeProvider as CachedProvider).provider as CompositeProvider).parts
        val s = (up as UploaderProvider).schedulerProvider
        // One event store provider instance serves as the uploader's event store, lock and status
        // provider, and as the scheduler's second part.
        assertEquals(List(4) { ev }, listOf(up.eventStoreProvider, up.lockProvider, up.statusProvider, (s as SchedulingProvider).parts[1]))
        assertEquals(listOf(c.executorProvider, c.backendRegistryProvider as CachedProvider, s, ev, ev), (w as CompositeProvider).parts)
        assertEquals(listOf(c.executorProvider, ev, s, ev), (g as SchedulingProvider).parts)
        // Building without a context fails with an IllegalStateException whose message names
        // Context.
        assertTrue(assertThrows(IllegalStateException::class.java) { WorkmanagerCallHandler().buildComponent() }.message!!.contains("Context"))
    }
}
