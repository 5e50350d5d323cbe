/*
 * Holds ready-made composable lambdas for the icons and button labels of a search dialog and of a
 * products-for-page dialog. Because they are fields of singleton objects, each lambda is created
 * once and can be reused as the same instance. Labels take a RowScope receiver so they can fill
 * row-shaped slots such as a button's content.
 */
package valvoza.net.paginaeandroid.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.HighlightOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import valvoza.net.paginaeandroid.R
import java.util.Locale

object ComposableSingletons {
    object SearchDialog {
        //region Search Dialog
        internal val closeIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription =null ) }
        /**
         * Unlike the close and clear icons, this one takes its tint from a color resource.
         */
        internal val searchIcon: @Composable () -> Unit = { Icon(Icons.Default.Search, contentDescription = null, tint = colorResource(R.color.pubblicazione_border)) }
        internal val clearIcon: @Composable () -> Unit = { Icon(Icons.Default.HighlightOff, contentDescription = null) }
        /**
         * Locale.ROOT makes the uppercase result independent of the device language, so a word
         * containing "i" is converted the same way under a Turkish locale as anywhere else.
         */
        internal val searchLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.cerca).uppercase(Locale.ROOT), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium, textDecoration = TextDecoration.Underline) }
        internal val cancelLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.annulla_label), color = Color.Gray) }
        internal val okLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.ok_label), color = Color.Gray) }
        //endregion
    }

    /**
     * Besides icons and labels, this group holds an empty lambda that draws nothing, for a slot
     * that must be filled but should stay blank.
     */
    object ProductsForPageDialog {
//region Products For page Dialog
        internal val emptyContent: @Composable () -> Unit = {}
        /**
         * Unlike the search dialog's close icon, this one is tinted with the primary color.
         */
        internal val closeIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = "", tint = colorResource(R.color.colorPrimary)) }
        internal val cancelLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.annulla_label), color = Color.Gray) }
        internal val okLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.ok_label), color = Color.Gray) }
        internal val resetLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.resetta).uppercase(Locale.ROOT), color = Color.Black, textDecoration = TextDecoration.Underline) }
        /**
         * This label is drawn in white, so it needs a darker surface behind it to be readable.
         */
        internal val addItemsLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.aggiungi_articoli).uppercase(Locale.ROOT), color = Color.White) }
//endregion
    }
}
