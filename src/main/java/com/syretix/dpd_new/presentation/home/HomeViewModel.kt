/*
 * Keeps the home screen's WebView in a view model so that it outlives activity recreation. The
 * WebView is built once, with JavaScript on and START_URL loading, and is exposed through a state
 * flow that starts out not full screen.
 */
package com.syretix.dpd_new.presentation.home

import android.content.Context
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

const val START_URL = "https://example.com/"

data class HomeUiState(val webView: WebView?, val isFullScreen: Boolean)

class HomeViewModel(context: Context) : ViewModel() {
    val stateFlow: StateFlow<HomeUiState> = MutableStateFlow(
        HomeUiState(WebView(context).apply { settings.javaScriptEnabled = true; loadUrl(START_URL) }, false)
    )
}
