/*
 * Keeps cart-screen composable lambdas in an object, so each is created once and callers get the
 * same instance on every recomposition; the RowScope receiver fits Material button content slots.
 */
package valvoza.net.paginaeandroid.ui.compose.cart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import valvoza.net.paginaeandroid.R

// Shared composable lambdas of the cart screen: swipe delete icon and dialog buttons.
internal object CartScreenSingletons {
  /**
   * Null contentDescription leaves the icon unannounced by accessibility services; the tint stays
   * white regardless of theme.
   */
  internal val deleteIcon: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 25.dp),
                tint = Color.White)
          }

  /**
   * Fixed gray overrides the enclosing button's content color; okLabel below matches it.
   */
  internal val cancelLabel: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.annulla_label), color = Color.Gray)
          }

  internal val okLabel: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.ok_label), color = Color.Gray)
          }
}
