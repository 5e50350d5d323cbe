/*
 * Draws one product entry of an order list, choosing a wide single-row layout or a two-row compact
 * layout according to Controller.isTablet. Both layouts read the same ProdottoWrapper fields and
 * forward the same callbacks for unit change, add, remove, typed quantity and quantity focus loss.
 * The row keeps no quantity or unit state of its own, so changes appear only when the caller
 * passes a new wrapper. When onEditNotes is given, a notes strip with an edit button appears; the
 * button opens a dialog hosting ProductRowContent, which receives this row's notes draft and
 * dialog visibility states. Helper composables draw the code and description, an availability dot,
 * the unit and total prices, and a unit picker that is a dropdown only when more than one unit
 * exists.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.model.prodotto.ProdottoWrapper
import valvoza.net.paginaeandroid.model.prodotto.Um
import valvoza.net.paginaeandroid.util.Formatter

/**
 * The callbacks only report user intent; the quantity, unit and note shown here come from
 * productWrapper. Passing null for onEditNotes hides the notes strip, which also leaves no way to
 * open the notes dialog.
 */
@Composable
fun ProductRow(
    productWrapper: ProdottoWrapper,
    onUmChanged: (Um) -> Unit,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
    onEditQuantity: (String) -> Unit,
    onQuantityFocusRemoved: () -> Unit,
    onEditNotes: ((String) -> Unit)? = null,
) {
    // Remembered so it survives recomposition. The edit button sets it true and dismissing the
    // dialog sets it false; it is also handed to ProductRowContent as a MutableState.
    val notesDialogVisibility = remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    // Without a remember key, the initial value is read only on the first composition, so a later
    // wrapper with a different note would not refresh this draft by itself.
    val notes = remember { mutableStateOf(productWrapper.note) }

    val context = LocalContext.current
    // Evaluated on each recomposition; it picks the layout below and is passed on to the dialog
    // content.
    val isTablet = Controller.isTablet(context)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        if (isTablet) {
            TabletRowLayout(
                wrapper = productWrapper,
                onUmChanged = onUmChanged,
                onAdd = onAdd,
                onRemove = onRemove,
                onEditQuantity = onEditQuantity,
                onQuantityFocusRemoved = onQuantityFocusRemoved
            )
        } else {
            SmartphoneRowLayout(
                wrapper = productWrapper,
                onUmChanged = onUmChanged,
                onAdd = onAdd,
                onRemove = onRemove,
                onEditQuantity = onEditQuantity,
                onQuantityFocusRemoved = onQuantityFocusRemoved
            )
        }
        // The notes strip is drawn under either layout, inside the same white column.
        if (onEditNotes != null) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    stringResource(R.string.aggiungi_note),
                    fontWeight = FontWeight.Medium, fontSize = 12.sp
                )

                Spacer(modifier = Modifier.height(4.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            colorResource(R.color.light_medium),
                            RoundedCornerShape(4.dp)
                        )
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weights 9 and 1 give the note text nine tenths of the strip width and
                    // the button one tenth. For example, on a 400 px strip the text gets 360 px.
                    // Longer notes are cut after two lines with an ellipsis.
                    Text(
                        text = productWrapper.note,
                        modifier = Modifier.weight(9f),
                        color = colorResource(R.color.os_dark_grey),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.5.sp,
                        lineHeight = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    IconButton(
                        // The draft starts from the current note, not the value captured when
                        // notes was first remembered.
                        onClick = { notes.value = productWrapper.note; notesDialogVisibility.value = true },
                        modifier = Modifier.weight(1f)
                    ) {
                        ProductRowSingletons.editIcon()
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }


    // The dialog is declared outside the Column, so it adds nothing to the row's layout. It is
    // shown while the visibility state is true.
    if (notesDialogVisibility.value) {
        Dialog(
            onDismissRequest = { notesDialogVisibility.value = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = true
            )
        ) {
            // The card height is capped at half the screen height. For example, an 800 dp screen
            // gives a 400 dp maximum, so taller dialog content must fit within that.
            Card(
                modifier = Modifier.heightIn(max = (configuration.screenHeightDp * 0.5f).dp),
                shape = RoundedCornerShape(16.dp),
                backgroundColor = Color.White
            ) {
                // The dialog can only open when onEditNotes is non-null, because the button exists
                // only then. The empty fallback only satisfies the non-null parameter.
                ProductRowContent(
                    isTablet = isTablet,
                    notes = notes,
                    notesDialogVisibility = notesDialogVisibility,
                    onEditNotes = onEditNotes ?: {}
                ).Content()
            }
        }
    }
}

/**
 * Lays out one row of four columns weighted 3:1:2:1. On a 700 px row that gives roughly 300, 100,
 * 200 and 100 px to the info, unit, quantity and price columns, before padding.
 */
@Composable
private fun TabletRowLayout(
    wrapper: ProdottoWrapper,
    onUmChanged: (Um) -> Unit,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
    onEditQuantity: (String) -> Unit,
    onQuantityFocusRemoved: () -> Unit,
) {
    val prodotto = wrapper.prodotto
    val um = wrapper.um
    val prezzo = wrapper.prezzo
    val quantita = wrapper.quantita

    // Holds the unit column's measured size in pixels. It is Size.Zero until the first layout
    // pass, so a menu opened before then has no minimum width.
    val dropdownWidth = remember { mutableStateOf(Size.Zero) }
    // Keyed on the unit list, so the check is rebuilt when a different list instance arrives. It
    // is true only for two or more units; with zero or one unit, plain text is shown.
    val showSelector = remember(prodotto.um) { derivedStateOf { prodotto.um.size > 1 } }


    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(3f)) {
            ProductInfo(prodotto.codice, prodotto.descrizione)
            Availability(
                prodotto.disponibilita?.colore,
                prodotto.disponibilita?.descrizione
            )
            // Passing true selects the longer unit-price label.
            UnitPrice(wrapper.prezzo_unitario, um.descrizione, isTablet = true)
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .onGloballyPositioned { dropdownWidth.value = it.size.toSize() },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            UnitOfMeasure(
                showSelector = showSelector.value,
                selectedUm = um.descrizione,
                umList = prodotto.um,
                onUmChanged = onUmChanged,
                dropdownWidth = dropdownWidth.value
            )
        }

        Column(
            modifier = Modifier
                .weight(2f)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            QuantitySelector(
                quantity = quantita,
                onAdd = onAdd,
                onRemove = onRemove,
                onEditQuantity = { onEditQuantity(it) },
                onFocusRemoved = onQuantityFocusRemoved
            )
        }

        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            PriceLabel(prezzo)
        }
    }
}


/**
 * Lays out two rows. The top row splits 0.55/0.2/0.25 between info, unit and total price. The
 * bottom row splits 0.55/0.45 between the unit price with the quantity label and the quantity
 * selector.
 */
@Composable
private fun SmartphoneRowLayout(
    wrapper: ProdottoWrapper,
    onUmChanged: (Um) -> Unit,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
    onEditQuantity: (String) -> Unit,
    onQuantityFocusRemoved: () -> Unit,
) {
    val prodotto = wrapper.prodotto
    val um = wrapper.um
    val prezzo = wrapper.prezzo
    val quantita = wrapper.quantita

    val dropdownWidth = remember { mutableStateOf(Size.Zero) }

    // Same rule as the tablet layout: the selector appears only when the product has at least two
    // units.
    val showSelector = remember(prodotto.um) { derivedStateOf { prodotto.um.size > 1 }}

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(vertical = 10.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(0.55f)
                    .padding(end = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                ProductInfo(prodotto.codice, prodotto.descrizione)
                Availability(
                    prodotto.disponibilita?.colore,
                    prodotto.disponibilita?.descrizione
                )
            }

            Column(
                modifier = Modifier
                    .weight(0.2f)
                    .onGloballyPositioned { dropdownWidth.value = it.size.toSize() },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                UnitOfMeasure(
                    showSelector = showSelector.value,
                    selectedUm = um.descrizione,
                    umList = prodotto.um,
                    onUmChanged = onUmChanged,
                    dropdownWidth = dropdownWidth.value
                )
            }

            Column(
                modifier = Modifier.weight(0.25f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                PriceLabel(prezzo)
            }
        }

        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(0.55f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Center
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Asks Controller.isTablet again rather than passing false, so the label
                    // follows whatever that call returns here.
                    UnitPrice(
                        wrapper.prezzo_unitario, wrapper.um.descrizione,
                        Controller.isTablet(
                            LocalContext.current
                        )
                    )
                    // Placed at the right end of the left half so the quantity label sits next to
                    // the selector in the neighbouring column.
                    Text(
                        text = stringResource(R.string.qta),
                        modifier = Modifier.padding(end = 8.dp),
                        color = colorResource(R.color.os_dark_grey),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            Column(
                modifier = Modifier.weight(0.45f),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    QuantitySelector(
                        quantity = quantita,
                        onAdd = onAdd,
                        onRemove = onRemove,
                        onEditQuantity = onEditQuantity,
                        onFocusRemoved = onQuantityFocusRemoved
                    )
                }
            }
        }
    }
}

/**
 * The code line is bold and limited to one line. The description may wrap up to four lines before
 * it is ellipsized.
 */
@Composable
private fun ProductInfo(code: String, description: String) {
    Text(
        stringResource(R.string.cod) + " " + code,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
    Text(
        text = description,
        overflow = TextOverflow.Ellipsis,
        maxLines = 4
    )
}

/**
 * Draws nothing when there is no colour and the description is null or empty. A colour with an
 * empty description still shows the dot.
 */
@Composable
private fun Availability(color: String?, description: String?) {
    if (color == null && description.isNullOrEmpty()) return
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        color?.let {
            // The colour string must be one android.graphics.Color.parseColor accepts, such as
            // #RRGGBB; parseColor throws on other strings, and this happens during composition.
            Box(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(Color(AndroidColor.parseColor(it)))
            )
        }
        // A null description is shown as empty text next to the dot.
        Text(
            text = description ?: "",
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Builds "label € amount/unit". For example, price 2.5 with unit kg gives the label, the euro
 * sign, Formatter.formatPrezzo's text for 2.5, then "/kg".
 */
@Composable
private fun UnitPrice(price: Double, um: String, isTablet: Boolean) {
    val label = stringResource(if (isTablet) R.string.prezzo_unitario else R.string.prezzo_unit)
    Text(
        text = "$label € ${Formatter.formatPrezzo(LocalContext.current, price)}/$um",
        color = colorResource(R.color.os_dark_grey),
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        overflow = TextOverflow.Visible,
        maxLines = 1
    )
}

/**
 * selectedUm is only a display string. Menu entries are not compared with it, so the current unit
 * is not marked in the list.
 */
@Composable
private fun UnitOfMeasure(
    showSelector: Boolean,
    selectedUm: String,
    umList: List<Um>,
    onUmChanged: (Um) -> Unit,
    dropdownWidth: Size
) {
    // Remembered per UnitOfMeasure call site; the two layouts each hold their own menu state.
    val dropdownVisibility = remember { mutableStateOf(false) }
    if (showSelector) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickable { dropdownVisibility.value = true },
            backgroundColor = Color.Transparent,
            border = BorderStroke(1.dp, colorResource(R.color.medium_dark)),
            elevation = 0.dp
        ) {
            Row(
                modifier = Modifier.padding(5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(selectedUm)
                Icon(Icons.Default.KeyboardArrowDown, null)
            }
        }

        // LocalDensity converts the measured pixel width to dp. For example, 300 px at density 2
        // becomes a 150 dp minimum width, so the menu is at least as wide as its column.
        DropdownMenu(
            expanded = dropdownVisibility.value,
            onDismissRequest = { dropdownVisibility.value = false },
            modifier = Modifier.widthIn(min = with(LocalDensity.current) { dropdownWidth.width.toDp() })
        ) {
            // Each entry reports its Um and closes the menu. The label above changes only after
            // the caller supplies a wrapper with the new unit.
            umList.forEach {
                Row(
                    modifier = Modifier
                        .clickable(
                            onClick = {
                                onUmChanged(it)
                                dropdownVisibility.value = false
                            }
                        )
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(it.descrizione, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    } else {
        // With a single unit or none, the unit is shown as fixed text and offers no way to change
        // it.
        Text(selectedUm, fontWeight = FontWeight.Medium)
    }
}

/**
 * Shows the line total with a euro prefix, formatted the same way as the unit price and aligned to
 * the end.
 */
@Composable
private fun PriceLabel(price: Double) {
    Text(
        "€ ${Formatter.formatPrezzo(LocalContext.current, price)}",
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.End
    )
}
