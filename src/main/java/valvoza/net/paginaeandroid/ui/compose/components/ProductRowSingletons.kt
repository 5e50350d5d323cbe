/*
 * Keeps product-row composable lambdas in an object so each is created once and reused across
 * recompositions; the labels' RowScope receiver fits button content slots.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import valvoza.net.paginaeandroid.R

// Shared composable lambdas of the product row: edit icon and dialog buttons.
internal object ProductRowSingletons {
  /**
   * Null contentDescription leaves the icon unannounced by accessibility services.
   */
  internal val editIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.pen_to_square),
                contentDescription = null)
          }

  /**
   * Without a color, the text uses the surrounding content color.
   */
  internal val cancelLabel: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.annulla_label))
          }

  internal val confirmLabel: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.conferma))
          }
}
