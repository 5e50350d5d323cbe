/*
 * Renders a full-screen search panel that keeps the query text and a hint flag as local state,
 * while results, loading and any alert come from the caller. Submitting, by the keyboard's Search
 * action or the text button, passes the current text to onSearch, turns the hint off and hides the
 * keyboard. The caller is then expected to update loading and results. The body shows a prompt
 * while hints is on, nothing under the overlay while loading, and otherwise either a no-results
 * message or the list. A non-null dialog is drawn on top, with a button for each callback it
 * supplies.
 */
package valvoza.net.paginaeandroid.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog as MaterialAlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.model.RicercaResult
import valvoza.net.paginaeandroid.ui.compose.components.LoadingOverlay
import valvoza.net.paginaeandroid.util.AlertDialog

/**
 * Holds no search data itself: results, loading and dialog are read on every recomposition, so the
 * caller owns them. Row indexes produced by the list are reported through onNavigate.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchDialog(
    results: List<RicercaResult>,
    loading: Boolean,
    dialog: AlertDialog?,
    onSearch: (String) -> Unit,
    onNavigate: (index: Int) -> Unit,
    onClose: () -> Unit
) {
    // Tablets get 16dp rounded corners and phones square edges. The same shape is reused to clip
    // the loading overlay, so the overlay's corners match the background.
    val tablet = Controller.isTablet(LocalContext.current)
    val shape = if (tablet) RoundedCornerShape(16.dp) else RectangleShape
    // The keyboard controller can be null, hence the safe calls when hiding the keyboard after a
    // search.
    val focusManager = LocalSoftwareKeyboardController.current
    // Kept with remember, so the query and hint flag survive recomposition but not a configuration
    // change.
    var text by remember { mutableStateOf("") }
    var hints by remember { mutableStateOf(true) }

    // Keyed on the boolean, so the effect reruns only when blankness flips, besides the first
    // composition. Example: after searching "roma", deleting back to "" flips true and restores
    // the hint. Typing "a" flips false and also restores it. Editing "roma" to "rome" does not
    // rerun it, so old results stay visible.
    LaunchedEffect(text.isBlank()) {
        hints = true
    }

    // A Box, so LoadingOverlay can be stacked over the whole column.
    Box(Modifier
        .background(Color.White, shape)
        .fillMaxSize()
    ) {

        Column(Modifier.fillMaxSize()) {

            // Toolbar
            Box(Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp)
                .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(text = stringResource(R.string.ricerca),
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 17.sp, fontWeight = FontWeight.Medium
                )
                // Pinned to the end while the title stays centred, because both share the Box's
                // alignment.
                IconButton(modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = { onClose() }
                ) {
                    Icon(painter = painterResource(R.drawable.ic_close),
                        contentDescription = null
                    )
                }
            }

            // Search field
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the field all the row width left after the Cerca button.
                // Clearing through the trailing icon sets the text to "", which triggers the
                // blankness effect and shows the hint again.
                TextField(
                    modifier = Modifier.weight(1f),
                    value = text,
                    onValueChange = { text = it },
                    textStyle = LocalTextStyle.current
                        .copy(fontSize = 17.sp, fontWeight = FontWeight.Medium),
                    leadingIcon = {
                        Icon(painter = painterResource(R.drawable.ic_search),
                            contentDescription = null
                        )
                    },
                    trailingIcon = {
                        IconButton(onClick = { text = "" }) {
                            Icon(painter = painterResource(R.drawable.ic_clear),
                                contentDescription = null
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions.Default.copy(
                        imeAction = ImeAction.Search
                    ),
                    keyboardActions = KeyboardActions(onSearch = {
                        onSearch(text)
                        hints = false
                        focusManager?.hide()
                    }),
                    singleLine = true,
                    shape = MaterialTheme.shapes.small,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = colorResource(R.color.secondary_text),
                        backgroundColor = colorResource(R.color.search_bar_background),
                        cursorColor = colorResource(R.color.colorPrimary),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
                // Repeats the keyboard action's steps in the same order. The text is passed as
                // typed, including when it is blank, because nothing checks it first.
                TextButton(onClick = {
                    onSearch(text)
                    hints = false
                    focusManager?.hide()
                }) {
                    Text(text = stringResource(R.string.cerca),
                        color = colorResource(R.color.colorPrimary)
                    )
                }
            }

            // Results
            if (hints) {
                // Shown whenever hints is true, regardless of loading or results, so stale results
                // stay hidden until the next submit.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = stringResource(R.string.cerca_qualcosa),
                        fontSize = 17.sp, fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                }
            } else if (!loading) {
                // Reached only after a submit and once loading ends. While loading, the body area
                // is left empty and the overlay covers it.
                if (results.isEmpty()) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = stringResource(R.string.nessun_risultato),
                            fontSize = 17.sp, fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // ResultItem(results, onNavigate) returns a function on the item scope,
                        // which is invoked here with each index from 0 to results.size - 1. A new
                        // one is built per row.
                        items(results.size) { ResultItem(results, onNavigate).invoke(this, it) }
                    }
                }
            }
        }

        // Declared after the column so it draws above it. It receives loading to decide its own
        // visibility.
        LoadingOverlay(loading, modifier = Modifier.clip(shape))
    }

    // Drawn outside the Box and independently of hints or loading, so an alert can appear over any
    // state of the panel.
    dialog?.let {
        // A back press or outside tap calls onDismiss only if one is set. The dialog stays until
        // the caller passes null.
        MaterialAlertDialog(
            onDismissRequest = { dialog.onDismiss?.invoke() },
            buttons = {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each button appears only when its callback is non-null. With neither
                    // callback set, the dialog has no buttons and closes only through
                    // onDismissRequest.
                    dialog.onCancel?.let {
                        TextButton(onClick = it) {
                            Text(text = stringResource(R.string.annulla),
                                color = colorResource(R.color.black_87perc)
                            )
                        }
                    }
                    // The confirm button is placed last, at the row's end, because the row is
                    // arranged to the end.
                    dialog.onConfirm?.let {
                        TextButton(onClick = it) {
                            Text(text = stringResource(R.string.vai),
                                color = colorResource(R.color.colorPrimary)
                            )
                        }
                    }
                }
            },
            title = {
                Text(text = dialog.title, fontWeight = FontWeight.Bold)
            },
            text = {
                Text(text = dialog.msg)
            }
        )
    }
}
