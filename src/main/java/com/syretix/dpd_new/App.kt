/*
 * Starts Koin when the application is created, registering the application context and one module
 * whose view-model factory builds HomeViewModel from that context.
 */
package com.syretix.dpd_new

import android.app.Application
import com.syretix.dpd_new.presentation.home.HomeViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(module { viewModel { HomeViewModel(androidContext()) } })
        }
    }
}
