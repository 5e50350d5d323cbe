package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda of the loading overlay; it draws nothing.
internal object LoadingOverlaySingletons {
  /**
   * Empty content with no captures, so this single instance serves every use.
   */
  internal val emptyContent: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -1238011425,
          false,
          @Composable {}) as Function2<Composer, Int, Unit>
}
