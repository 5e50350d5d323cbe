/*
 * Keeps the quantity selector's icons as object-level composable lambdas, created once and reused;
 * minus and plus share size, tint and null description, differing only in drawing source.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import valvoza.net.paginaeandroid.R

// Shared composable lambdas of the quantity selector: minus and plus icons.
internal object QuantitySelectorSingletons {
  /**
   * fillMaxSize(0.7f) takes 70% of the incoming max constraints, e.g. a 40dp button yields a 28dp
   * icon.
   */
  internal val minusIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_baseline_remove_24),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.7f),
                tint = colorResource(id = R.color.os_dark_grey))
          }

  /**
   * colorResource resolves the tint per configuration, so a night-mode resource variant would
   * apply automatically.
   */
  internal val plusIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.7f),
                tint = colorResource(id = R.color.os_dark_grey))
          }
}
