/*
 * Renders a product-picking dialog as a card with a title row, a scrollable product list under a
 * sticky column header, and a bottom row with reset and confirm buttons. The composable keeps no
 * product state of its own: productWrappers, loading and dialog come from the caller, and every
 * user action becomes a UIEvent sent to uiListener. On tablets the card and its loading overlay
 * get rounded corners, and on other devices they stay square. When dialog is non-null, a Material
 * alert is drawn over the card, with only the buttons whose callbacks are set.
 */
package valvoza.net.paginaeandroid.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.model.prodotto.ProdottoWrapper
import valvoza.net.paginaeandroid.ui.compose.components.LoadingOverlay
import valvoza.net.paginaeandroid.ui.compose.components.ProductRow
import valvoza.net.paginaeandroid.ui.compose.components.ProductsListHeader
import valvoza.net.paginaeandroid.util.AlertDialog

/**
 * The opt-in is required by stickyHeader, which is still an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductsForPageDialog(
    productWrappers: List<ProdottoWrapper>,
    uiListener: UIListener,
    loading: Boolean,
    dialog: AlertDialog?
) {

    // Used to clear focus when the card background is tapped, for example to move focus out of a
    // quantity field.
    val focusManager = LocalFocusManager.current

    // This single flag drives the card shape, the header layout, the overlay clip and the confirm
    // button padding.
    val tablet = Controller.isTablet(LocalContext.current)

    // Four equal 16dp corners match the RoundedCornerShape(16.dp) clip used for the overlay, so
    // the overlay follows the card outline.
    val shape = if (tablet) RoundedCornerShape(
        topStart = 16.dp,
        topEnd = 16.dp,
        bottomEnd = 16.dp,
        bottomStart = 16.dp
    ) else RectangleShape

    // The null indication means taps on empty card space show no ripple. The remembered
    // interaction source keeps the same instance across recompositions. Focus is cleared only
    // while not loading.
    Card(
        modifier = Modifier.clickable(interactionSource = remember {
            MutableInteractionSource()
        }, indication = null, onClick = { if (!loading) focusManager.clearFocus() }),
        shape = shape
    ) {
        Column(Modifier.padding(horizontal = 16.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With SpaceBetween, this equal-sized invisible twin on the left keeps the title
                // centred between the two icons.
                IconButton(onClick = { }, enabled = false) {
                    // Disabled placeholder mirroring the close button
                    Icon(
                        imageVector = Icons.Default.Close,
                        stringResource(R.string.produtti_menu_close)
                    )
                }
                Text(
                    stringResource(R.string.aggiungi_articolo),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h5
                )
                // Closing is only reported as an event, so the caller decides whether and how the
                // dialog goes away.
                IconButton(onClick = { uiListener.onEvent(UIEvent.Close) }) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        stringResource(R.string.produtti_menu_close)
                    )
                }
            }
            // As the only weighted child of the Column, the list takes all height left after the
            // title row and buttons, whatever the weight value.
            LazyColumn(modifier = Modifier
                .fillMaxWidth()
                .weight(2f)) {
                stickyHeader {
                    // The white background hides rows that scroll underneath the pinned header.
                    Column(modifier = Modifier.background(Color.White)) {
                        ProductsListHeader(tablet)
                        Spacer(modifier = Modifier.height(8.dp))
                        Divider()
                    }
                }
                // Keying by prodotto.id lets row state follow its product when the list changes
                // order. Two wrappers with the same id would make LazyColumn throw on duplicate
                // keys.
                items(productWrappers.size,
                    key = { productWrappers[it].prodotto.id },
                    contentType = { productWrappers[it] }) { index ->
                    val wrapper = productWrappers[index]
                    // Each lambda captures this row's wrapper, so the listener always learns which
                    // product a unit change, add, remove, quantity edit or focus loss refers to.
                    ProductRow(
                        wrapper,
                        { um -> uiListener.onEvent(UIEvent.UmChanged(wrapper, um)) },
                        { uiListener.onEvent(UIEvent.Add(wrapper)) },
                        { uiListener.onEvent(UIEvent.Remove(wrapper)) },
                        { quantity -> uiListener.onEvent(UIEvent.EditQuantity(wrapper, quantity)) },
                        { uiListener.onEvent(UIEvent.QuantityFocusOut(wrapper)) }
                    )
                    // The equality check against the final element leaves the last row without a
                    // trailing divider. With an empty list no item runs, so last() is never
                    // called.
                    if (productWrappers.last() != wrapper) {
                        Divider(Modifier.padding(vertical = 10.dp))
                    }
                }
            }
            Divider(Modifier.padding(top = 10.dp))
            ButtonsRow(
                { uiListener.onEvent(UIEvent.Submit) },
                { uiListener.onEvent(UIEvent.Reset) },
                isTablet = tablet
            )
        }
        // Declared after the Column in the Card, so it is drawn on top of the content. It is
        // clipped to the same corner radius as the card.
        LoadingOverlay(
            loading,
            Modifier.clip(
                if (tablet) RoundedCornerShape(16.dp)
                else RectangleShape
            )
        )
    }
    if (dialog != null) {
        // The fully qualified name keeps Compose's AlertDialog apart from the imported
        // util.AlertDialog, which only holds the data.
        androidx.compose.material.AlertDialog(
            onDismissRequest = { dialog.onDismiss?.invoke() },
            buttons = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // A button appears only when its callback is set. If both are null, the alert
                    // has no buttons and can only be closed through onDismissRequest.
                    dialog.onCancel?.let { cancel ->
                        TextButton(onClick = cancel) {
                            Text(stringResource(R.string.annullamodifica))
                        }
                    }
                    dialog.onConfirm?.let { confirm ->
                        TextButton(onClick = confirm) {
                            Text(stringResource(R.string.ok))
                        }
                    }

                }
            },
            text = { Text(dialog.msg) },
            title = { Text(dialog.title, fontWeight = FontWeight.Bold) },
        )
    }
}

/**
 * Lays out a reset text button and a filled confirm button, right-aligned and 10dp apart.
 */
@Composable
private fun ButtonsRow(onSubmit: () -> Unit, onReset: () -> Unit, isTablet: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = onReset) {
            Text(stringResource(R.string.conferma_annulla_articolo))
        }
        Spacer(modifier = Modifier.width(10.dp))
        // Zero elevation in every state keeps the button flat. On tablets only the horizontal
        // padding is set to 24dp, while other devices get 12dp on all sides.
        Button(
            onClick = onSubmit,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp
            ),
            shape = RoundedCornerShape(20.dp, 20.dp, 20.dp, 20.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorPrimary)),
            contentPadding = if (isTablet) PaddingValues(
                start = 24.dp,
                end = 24.dp
            ) else PaddingValues(12.dp)
        ) {
            Text(stringResource(R.string.conferma_aggiungi_articolo), color = Color.White)
        }
    }
}
