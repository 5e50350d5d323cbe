package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.runtime.Composable

// Shared composable lambda of the loading overlay; it draws nothing.
internal object LoadingOverlaySingletons {
  /**
   * Empty content with no captures, so this single instance serves every use.
   */
  internal val emptyContent: @Composable () -> Unit = {}
}
