/*
 * Hosts the Compose UI. On creation it sets a navigation graph with a single "home" destination
 * that renders HomeScreen. The screen is given the nav controller and the activity's finish, so it
 * can close the activity itself.
 */
package com.syretix.dpd_new

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syretix.dpd_new.presentation.home.HomeScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            NavHost(navController, "home") {
                composable("home") { HomeScreen(navController, ::finish) }
            }
        }
    }
}
