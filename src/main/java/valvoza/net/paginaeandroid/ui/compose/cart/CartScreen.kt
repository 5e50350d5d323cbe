/*
 * Renders the shopping-cart screen from state passed in by the caller and turns every user action
 * into a UIEvent sent through onUIEvent. The screen itself holds no cart state. A Scaffold holds a
 * LazyColumn of swipeable product rows under a sticky header, with SendOrderBar at the bottom
 * showing the total. An empty-cart message, an optional alert dialog and a loading overlay are
 * layered on top, each chosen from the loading and alertDialog arguments.
 */
package valvoza.net.paginaeandroid.ui.compose.cart

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.model.prodotto.ProdottoWrapper
import valvoza.net.paginaeandroid.ui.compose.UIEvent
import valvoza.net.paginaeandroid.ui.compose.components.LoadingOverlay
import valvoza.net.paginaeandroid.ui.compose.components.ProductRow
import valvoza.net.paginaeandroid.ui.compose.components.ProductsListHeader
import valvoza.net.paginaeandroid.ui.compose.components.SendOrderBar
import valvoza.net.paginaeandroid.util.AlertDialog
import de.belravia.compose.RevealDirection
import de.belravia.compose.RevealSwipe

/**
 * Stateless: changes to quantities, units, notes or deletions only reach the screen when the
 * caller recomposes it with new productWrappers and totalCost.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CartScreen(
    productWrappers: List<ProdottoWrapper>,
    totalCost: Float,
    onUIEvent: (UIEvent) -> Unit,
    loading: Boolean,
    alertDialog: AlertDialog?,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val listSize = productWrappers.size
    // The remembered value equals its key, so it is recomputed only when the list switches between
    // empty and non-empty.
    val listVisibility = remember(productWrappers.isNotEmpty()) { productWrappers.isNotEmpty() }

    // Only the bottom padding from the Scaffold is applied, so the list ends above SendOrderBar.
    // Tapping the list clears keyboard focus unless loading is true, and indication = null means
    // no ripple is shown.
    Scaffold(bottomBar = {
        SendOrderBar(
            totalCost = totalCost, onSendClick = { onUIEvent(UIEvent.Submit) }, isTablet = Controller.isTablet(context)
        )
    }) { paddingValues ->
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(bottom = paddingValues.calculateBottomPadding())
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null,
                onClick = {
                    if (!loading) focusManager.clearFocus()
                }), contentPadding = PaddingValues(horizontal = 16.dp)) {

            // The header stays pinned while rows scroll beneath it; stickyHeader is the reason for
            // the ExperimentalFoundationApi opt-in.
            stickyHeader {
                PageHeader(
                    showListHeader = productWrappers.isNotEmpty(),
                    listSize = listSize,
                    isTablet = Controller.isTablet(context)
                )
            }

            if (listVisibility) {
                // Items are keyed by prodotto.id, so ids must be unique within the list;
                // LazyColumn rejects duplicate keys at runtime.
                items(productWrappers.size, key = { productWrappers[it].prodotto.id },
                    contentType = { productWrappers[it] }) { i ->
                    val product = productWrappers[i]
                    // Swiping from end to start reveals the delete action
                    RevealSwipe(directions = setOf(RevealDirection.EndToStart), contentColor = Color.Black,
                        hiddenContentEnd = {
                            CartScreenSingletons.deleteIcon(this)
                        }, onBackClick = {
                            onUIEvent(UIEvent.Delete(product))
                        }, backgroundCardEndColor = Color.Red) {
                        // Each callback wraps this row's product, plus any new value, in a
                        // UIEvent; the caller applies the change and supplies the updated list.
                        ProductRow(productWrapper = product, onUmChanged = { onUIEvent(UIEvent.UmChanged(product, it)) },
                            onAdd = {
                                onUIEvent(UIEvent.Add(product))
                            }, onRemove = {
                                onUIEvent(UIEvent.Remove(product))
                            }, onEditQuantity = {
                                onUIEvent(UIEvent.EditQuantity(product, it))
                            }, onQuantityFocusRemoved = {
                                onUIEvent(UIEvent.QuantityFocusOut(product))
                            }, onEditNotes = {
                                onUIEvent(UIEvent.EditNotes(product, it))
                            })
                    }
                    // Uses equality against the last wrapper, so dividers go only between rows.
                    // For example, with three items, dividers follow the first and second rows
                    // only.
                    if (productWrappers.last() != product) {
                        Divider()
                    }

                }
            }
        }


        // Checking loading keeps the empty message from showing while data is still being fetched,
        // when the list can also be empty.
        if (!listVisibility && !loading) {
            Box(Modifier.fillMaxSize()) {
                Text(
                    text = stringResource(R.string.carrello_nessun_articolo),
                    modifier = Modifier.align(Alignment.Center),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
            }
        }
    }


    // The dialog exists only while alertDialog is non-null. Closing it depends on the caller's
    // callbacks clearing that state.
    if (alertDialog != null) {
        androidx.compose.material.AlertDialog(
            onDismissRequest = { alertDialog.onDismiss?.invoke() },
            buttons = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End
                ) {
                    // Each button appears only when its callback is set, so a dialog with neither
                    // callback has no buttons. Cancel sits left of OK in the right-aligned row.
                    if (alertDialog.onCancel != null) {
                        TextButton(onClick = alertDialog.onCancel) { CartScreenSingletons.cancelLabel(this) }
                    }
                    if (alertDialog.onConfirm != null) {
                        TextButton(onClick = alertDialog.onConfirm) { CartScreenSingletons.okLabel(this) }
                    }
                }
            },
            title = { Text(text = alertDialog.title, fontWeight = FontWeight.Bold) },
            text = { Text(text = alertDialog.msg) })
    }
    // Composed after the Scaffold, so the overlay draws above the screen content whenever loading
    // is true.
    LoadingOverlay(isLoading = loading)
}

@Composable
private fun PageHeader(showListHeader: Boolean, listSize: Int, isTablet: Boolean) {
    // The white background stops rows that scroll under the pinned header from showing through it.
    Column(modifier = Modifier.background(Color.White)) {
        Text(
            text = stringResource(R.string.carrello),
            style = MaterialTheme.typography.h5,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(16.dp))
        // With listSize 3, the line reads as 3 followed by the localized items-in-cart text.
        // Column headers and the divider are shown only for a non-empty cart.
        if (showListHeader) {
            Text(
                text = "$listSize ${stringResource(R.string.articoli_nel_carrello)}",
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(16.dp))
            ProductsListHeader(isTablet)
            Spacer(modifier = Modifier.height(8.dp))
            Divider()
        }
    }
}
