/*
 * Robolectric tests that drive MainActivity and check HomeScreen's expected behaviour: the start
 * page loads, the WebView survives recreation, back presses and custom views are handled, and the
 * system bars toggle. Each test launches its own activity, and teardown stops Koin so that the
 * next App can start it again.
 */
package com.syretix.dpd_new

import android.view.*
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.core.view.descendants
import com.syretix.dpd_new.presentation.home.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks as idle

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @After fun tearDown() {
        idle() // a pending frame would stall Compose in later tests
        stopKoin()
    }

    private fun launch() = buildActivity(MainActivity::class.java).setup()

    /**
     * Walks the whole tree under the decor view, and single() fails the test if HomeScreen
     * attaches no WebView or more than one.
     */
    private fun MainActivity.findWebView() = (window.decorView as ViewGroup).descendants.filterIsInstance<WebView>().single()

    @Test fun launchLoadsStartPage() = assertEquals(START_URL, shadowOf(launch().get().findWebView()).lastLoadedUrl)

    /**
     * recreate() builds a new activity but keeps the view model store, so the very same WebView
     * instance must be reattached.
     */
    @Test fun recreationKeepsWebView() = launch().let { assertSame(it.get().findWebView(), it.recreate().get().findWebView()) }

    @Test fun backWalksHistoryThenFinishes() {
        val activity = launch().get()
        val webView = shadowOf(activity.findWebView())
        webView.pushEntryToHistory("a")
        webView.pushEntryToHistory("b")
        // With history present, the first press must go to WebView.goBack; the second must reach
        // the finish callback.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(webView.goBackInvocations == 1 && !activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test fun customViewCoversWindowUntilHidden() {
        val activity = launch().get()
        val client = activity.findWebView().webChromeClient!!
        val (first, second) = List(2) { View(activity) }
        client.onShowCustomView(first, null)
        assertSame(activity.window.decorView, first.parent)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT.let { it to it }, first.layoutParams.run { width to height })
        client.onHideCustomView()
        assertNull(first.parent)
        client.onShowCustomView(first, null)
        // Showing a second custom view while one is up is expected to leave neither of them
        // attached.
        client.onShowCustomView(second, null)
        assertNull(first.parent ?: second.parent)
        var told = false
        client.onShowCustomView(first) { told = true }
        // Back while a custom view is shown must hide it and run its callback instead of
        // finishing.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(told && first.parent == null && !activity.isFinishing)
    }

    @Test fun fullScreenTogglesSystemBarsWithoutWebView() {
        val activity = launch().get()
        // Swaps the nav graph for a bare HomeScreen, and idle() lets Compose apply its effects
        // before the insets are read.
        activity.setContent { HomeScreen(isFullScreen = true) }
        idle()
        val barsShown = { activity.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()) }
        assertFalse(barsShown())
        activity.setContent { HomeScreen(isFullScreen = false) }
        idle()
        assertTrue(barsShown())
    }
}
