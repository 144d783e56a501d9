/*
 * Builds the navigation graph: it maps each route to its screen and turns each screen's callbacks
 * into navController calls. Every launch starts at the splash route. There, the boot state from
 * SplashViewModel picks either the device-info flow or Home, and both jumps pop the splash off the
 * stack. Routes that carry arguments declare their types here. Their screens get those values
 * through their view models, not as composable parameters. SplashScreen is the one screen defined
 * here: it watches the boot state and shows the name, a tagline and a spinner while the check
 * runs.
 */
package com.normerel.app.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.normerel.app.R
import com.normerel.app.ui.components.PremiumBackdrop
import com.normerel.app.ui.theme.focusGold
import com.normerel.app.ui.theme.loungeTextMuted
import com.normerel.app.vm.SplashViewModel

/**
 * The app's routes. Argument types follow what each view model reads from its SavedStateHandle.
 */
@Composable
fun NormeRelNavHost(
    onExit: () -> Unit,
    navController: NavHostController = rememberNavController(),
) {
    // Splash is the start destination, so no other screen composes before the boot check has run.
    NavHost(navController = navController, startDestination = Routes.Splash) {
        composable(Routes.Splash) {
            // Both exits pop Splash inclusively, so Back from DeviceInfo or Home never returns to
            // the spinner.
            SplashScreen(
                onFirstRun = { navController.navigate(Routes.DeviceInfo) { popUpTo(Routes.Splash) { inclusive = true } } },
                onResumeHome = { navController.navigate(Routes.Home) { popUpTo(Routes.Splash) { inclusive = true } } },
            )
        }
        composable(Routes.DeviceInfo) {
            // DeviceInfo stays on the stack under AccountList, so the onBack given to AccountList
            // below pops back to it.
            DeviceInfoScreen(onContinue = { navController.navigate(Routes.AccountList) })
        }
        composable(Routes.AccountList) {
            AccountListScreen(
                // An opened playlist starts a fresh Home; the activation screens are not kept below it.
                onPlaylistOpened = {
                    navController.navigate(Routes.Home) { popUpTo(navController.graph.id) { inclusive = true } }
                },
                onBack = { navController.popBackStack() },
            )
        }
        composable(Routes.Home) {
            HomeScreen(
                onNavigate = { navController.navigate(it) },
                onSwitchPlaylist = { navController.navigate(Routes.AccountList) },
                onExit = onExit,
            )
        }
        composable(Routes.LiveBrowse) {
            // LiveBrowse and Search receive the controller itself and navigate on their own,
            // instead of through callbacks like the other screens.
            LiveBrowseScreen(navController, onBack = { navController.popBackStack() })
        }
        // streamId is declared as an Int, so the view model reads it from its SavedStateHandle as
        // a number, not as the raw route text.
        composable(
            Routes.Epg,
            arguments = listOf(navArgument("streamId") { type = NavType.IntType }),
        ) {
            EpgScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.Search) {
            SearchScreen(navController, onBack = { navController.popBackStack() })
        }
        // The player takes four arguments. streamId is an Int, while kind, ext and
        // timeshiftStartMs are Strings, so a timeshift start arrives as text and whoever reads it
        // must convert it.
        composable(
            Routes.Player,
            arguments = listOf(
                navArgument("streamId") { type = NavType.IntType },
                navArgument("kind") { type = NavType.StringType },
                navArgument("ext") { type = NavType.StringType },
                navArgument("timeshiftStartMs") { type = NavType.StringType },
            ),
        ) {
            PlayerScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.VodBrowse) {
            // The VOD, series and catch-up screens hand back full route strings, so the detail and
            // player routes they open are pushed on top and Back returns to them.
            VodBrowseScreen(onNavigate = { navController.navigate(it) }, onBack = { navController.popBackStack() })
        }
        composable(Routes.SeriesBrowse) {
            SeriesBrowseScreen(onNavigate = { navController.navigate(it) }, onBack = { navController.popBackStack() })
        }
        composable(Routes.SeriesDetail, arguments = listOf(navArgument("seriesId") { type = NavType.IntType })) {
            SeriesDetailScreen(onNavigate = { navController.navigate(it) }, onBack = { navController.popBackStack() })
        }
        composable(Routes.CatchupBrowse) {
            CatchupBrowseScreen(onNavigate = { navController.navigate(it) }, onBack = { navController.popBackStack() })
        }
        composable(Routes.CatchupWindows, arguments = listOf(navArgument("streamId") { type = NavType.IntType })) {
            CatchupWindowsScreen(onNavigate = { navController.navigate(it) }, onBack = { navController.popBackStack() })
        }
        composable(Routes.Settings) {
            SettingsScreen(
                onBack = { navController.popBackStack() },
                // Signed out: Device info starts afresh, with nothing left below it.
                onLogout = { navController.navigate(Routes.DeviceInfo) { popUpTo(navController.graph.id) { inclusive = true } } },
            )
        }
        composable(Routes.Parental) {
            ParentalScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.Vpn) {
            VpnScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.CastStub) {
            // Cast and Multi-view share PlaceholderScreen and differ only in the string resource
            // passed as the message.
            PlaceholderScreen(stringResource(R.string.chromecast_stub), onBack = { navController.popBackStack() })
        }
        composable(Routes.MultiViewStub) {
            PlaceholderScreen(stringResource(R.string.multiview_stub), onBack = { navController.popBackStack() })
        }
    }
}

/**
 * Shows the splash while SplashViewModel decides where to go, then calls exactly one of the two
 * callbacks.
 */
@Composable
private fun SplashScreen(onFirstRun: () -> Unit, onResumeHome: () -> Unit) {
    val vm: SplashViewModel = hiltViewModel()
    val boot by vm.boot.collectAsState()
    // Keying on boot reruns the effect on every state change. Checking does nothing, so a callback
    // fires only once the state leaves Checking, and the navigation it triggers removes this
    // screen.
    LaunchedEffect(boot) {
        when (boot) {
            SplashViewModel.BootState.FirstRun -> onFirstRun()
            SplashViewModel.BootState.ResumeHome -> onResumeHome()
            SplashViewModel.BootState.Checking -> Unit
        }
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Box stacks its children in order, so the backdrop is drawn beneath the column of text
        // and spinner.
        PremiumBackdrop()
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Text(stringResource(R.string.app_name), color = Color.White, style = MaterialTheme.typography.headlineLarge)
            Text(stringResource(R.string.splash_tagline), color = loungeTextMuted)
            CircularProgressIndicator(color = focusGold)
        }
    }
}
