/*
 * Holds one snapshot of screen size in dp and pixels, plus the raw orientation int.
 */
package valvoza.net.paginaeandroid.ui.compose.util

import androidx.compose.ui.unit.Dp

data class WindowInfo(
    val screenWidthInfo: WindowType,
    val screenHeightInfo: WindowType,
    val screenWidth: Dp,
    val screenHeight: Dp,
    val screenWidthInPx: Int,
    val screenHeightInPx: Int,
    val orientation: Int
) {
    /**
     * Size classes per axis are sealed, so when-expressions over them can be exhaustive.
     */
    sealed class WindowType {
        object Compact : WindowType()
        object Medium : WindowType()
        object Expanded : WindowType()
    }
}
