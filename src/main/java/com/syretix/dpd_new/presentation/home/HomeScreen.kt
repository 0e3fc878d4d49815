/*
 * Shows a WebView held by HomeViewModel on a full-screen Compose surface. The first HomeScreen
 * overload collects the view model's state and passes its WebView and full-screen flag to the
 * second, stateless overload. That overload hides or shows the system bars whenever the flag
 * changes and embeds the WebView through AndroidView. It also moves HTML5 full-screen video into
 * the activity's decor view and handles back presses. The WebView clients write two saveable
 * flags, and the back handler reads the full-screen one to choose what back does.
 */
package com.syretix.dpd_new.presentation.home

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.syretix.dpd_new.utils.hideSystemUi
import org.koin.androidx.compose.koinViewModel

/* =========================
   SCREEN (koinViewModel holder)
   ========================= */

@Composable
fun HomeScreen(
    navController: NavHostController,
    onBackPress: () -> Unit
) {
    val homeViewModel = koinViewModel<HomeViewModel>()
    // Each new state emitted by stateFlow recomposes this screen, and a null webView in that state
    // leaves the screen blank.
    val uiState by homeViewModel.stateFlow.collectAsState()

    HomeScreen(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        webViewOutside = uiState.webView,
        onBackPress = onBackPress,
        isFullScreen = uiState.isFullScreen
    )
}

/* =========================
   UI
   ========================= */

@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    webViewOutside: WebView? = null,
    onBackPress: () -> Unit = {},
    isFullScreen: Boolean = false
) {
    val activity = LocalView.current.context as Activity
    // The effect is keyed on isFullScreen, so hideSystemUi runs on the first composition and again
    // only when the flag changes, not on every recomposition.
    LaunchedEffect(isFullScreen) { activity.hideSystemUi(isFullScreen) }

    var isFullScreenWebview by rememberSaveable { mutableStateOf(false) }
    var backEnabled by rememberSaveable { mutableStateOf(false) }

    // Returning here skips the Surface and the BackHandler, so a back press with no WebView is
    // left to handlers further out.
    if (webViewOutside == null) return

    Surface(modifier = modifier) {
        Box(Modifier.fillMaxSize()) {
            // The factory returns the view model's WebView instead of building a new one, so page
            // state persists across recomposition, and installs both clients just once.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { webViewOutside.also { webView ->
                    webView.webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                            // This reads canGoBack when each page starts loading, so backEnabled
                            // follows the history that exists at that moment.
                            backEnabled = view.canGoBack()
                        }
                    }
                    webView.webChromeClient = object : WebChromeClient() {
                        // Full-screen video view overlaid on the activity's decor view
                        var customView: View? = null
                        // Both fields live on this client object, so the shown video view and its
                        // callback persist between the show and hide calls.
                        var customViewCallback: CustomViewCallback? = null

                        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                            super.onShowCustomView(view, callback)
                            isFullScreenWebview = true
                            // If a second custom view arrives while one is still shown, the old
                            // one is hidden and the new one is not added. Because onHideCustomView
                            // also resets isFullScreenWebview to false, the flag ends up false in
                            // that case.
                            if (customView != null) { onHideCustomView(); return }
                            customView = view
                            customViewCallback = callback
                            (activity.window.decorView as FrameLayout)
                                .addView(customView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                        }

                        override fun onHideCustomView() {
                            super.onHideCustomView()
                            isFullScreenWebview = false
                            (activity.window.decorView as FrameLayout).removeView(customView)
                            // The callback tells the WebView that the full-screen view has been
                            // dismissed.
                            customViewCallback?.onCustomViewHidden()
                            customView = null
                        }
                    }
                } }
            )
        }

        // Back closes a full-screen video, then walks the WebView history, then leaves the screen.
        BackHandler(enabled = true) {
            if (isFullScreenWebview) {
                // This calls the same onHideCustomView the WebView itself uses, so removing the
                // overlay and resetting the flag happen the same way either way.
                webViewOutside.webChromeClient?.onHideCustomView()
            } else if (webViewOutside.canGoBack()) {
                webViewOutside.goBack()
            } else {
                onBackPress()
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun HomeScreenPreview() {
    // The preview passes no WebView, so it renders nothing past the early return.
    HomeScreen(modifier = Modifier.fillMaxSize())
}
