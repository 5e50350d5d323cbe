/*
 * Reads the current Compose configuration and density and packs them into a WindowInfo, putting
 * each screen axis into a size class and giving the dp sizes in rounded pixels too.
 */
package valvoza.net.paginaeandroid.ui.compose.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import valvoza.net.paginaeandroid.ui.compose.util.WindowInfo.WindowType

@Composable
fun rememberWindowInfo(): WindowInfo {
    val configuration = LocalConfiguration.current
    // Width buckets are below 600dp Compact, 600 to 839dp Medium, and 840dp and up Expanded, so
    // 700dp gives Medium.
    val screenWidthInfo = if (configuration.screenWidthDp < 600) WindowType.Compact
    else if (configuration.screenWidthDp < 840) WindowType.Medium
    else WindowType.Expanded

    // Height uses lower cut-offs of 480 and 900dp, so 500dp gives Medium.
    val screenHeightInfo = if (configuration.screenHeightDp < 480) WindowType.Compact
    else if (configuration.screenHeightDp < 900) WindowType.Medium
    else WindowType.Expanded

    return WindowInfo(
        screenWidthInfo = screenWidthInfo,
        screenHeightInfo = screenHeightInfo,
        screenWidth = configuration.screenWidthDp.dp,
        screenHeight = configuration.screenHeightDp.dp,
        screenWidthInPx = LocalDensity.current.run { configuration.screenWidthDp.dp.roundToPx() },
        screenHeightInPx = LocalDensity.current.run { configuration.screenHeightDp.dp.roundToPx() },
        orientation = configuration.orientation
    )
}
