/*
 * Renders a quantity stepper: a bordered card holding a minus button, a centered single-line
 * numeric text field and a plus button. It keeps no quantity of its own; the caller passes the
 * current text in and receives add, remove and edit events, so typed text appears only once the
 * caller feeds it back as quantity. A remembered focus flag lets onFocusRemoved fire once when
 * editing ends, whether by losing focus or by the keyboard's Done action, so the caller can commit
 * or check the typed value.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import valvoza.net.paginaeandroid.R

// para sacar el focus despues de editar la cantidad del item
@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun QuantitySelector(
    quantity: String,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
    onEditQuantity: (String) -> Unit,
    onFocusRemoved: () -> Unit,
) {
    // Shared by the text field and its decoration box so the decoration follows the field's real
    // focus and press state.
    val interactionSource = remember { MutableInteractionSource() }
    // Holds the last focus state seen, so only a change from focused to unfocused counts as the
    // end of editing; an unfocused report while already unfocused is ignored.
    val isFocused = remember { mutableStateOf(false) }
    // Used by the Done action to drop focus from the field and end the edit.
    val focusManager = LocalFocusManager.current

    // Width wraps the content and height is fixed at 40dp; transparent background and zero
    // elevation leave only the 1dp border visible.
    Card(
        modifier = Modifier
            .wrapContentWidth()
            .height(40.dp),
        backgroundColor = Color.Transparent,
        border = BorderStroke(
            width = 1.dp,
            color = colorResource(id = R.color.medium_dark)
        ),
        elevation = 0.dp
    ) {
        // The weights 1, 2 and 1 give the text field half the row's width and each button a
        // quarter.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Forwards the tap only; no lower bound is applied here, so any limit is up to the
            // caller.
            IconButton(
                onClick = {
                    onRemove()
                },
                modifier = Modifier.weight(1f)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_remove_circle),
                    contentDescription = null,
                )
            }
            // KeyboardType.Number only picks the keypad; onValueChange passes the raw string on
            // unfiltered, so the caller must parse or reject it.
            BasicTextField(
                modifier = Modifier
                    .weight(2f)
                    .fillMaxWidth()
                    .onFocusChanged {
                        // Example: the user taps elsewhere while editing, so the stored flag is
                        // true and the new state is false, and onFocusRemoved runs once. After
                        // Done the flag is already false, so the blur that follows is skipped.
                        if (!it.isFocused && isFocused.value) {
                            onFocusRemoved()
                        }
                        // Updated after the check so the comparison above always uses the previous
                        // state.
                        isFocused.value = it.isFocused
                    },
                value = quantity,
                onValueChange = { onEditQuantity(it) },
                textStyle = LocalTextStyle.current.copy(
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                keyboardActions = KeyboardActions(onDone = {
                    onFocusRemoved()
                    // Already handled, so the focus change that clearFocus causes does not repeat it.
                    isFocused.value = false
                    focusManager.clearFocus()
                }),
                interactionSource = interactionSource,
            ) { innerTextField ->
                TextFieldDefaults.TextFieldDecorationBox(
                    value = quantity,
                    visualTransformation = VisualTransformation.None,
                    innerTextField = innerTextField,
                    singleLine = true,
                    enabled = true,
                    interactionSource = interactionSource,
                    isError = false,
                    contentPadding = TextFieldDefaults.textFieldWithoutLabelPadding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                )
            }
            // Mirrors the minus button and forwards the tap to onAdd with no upper bound applied
            // here.
            IconButton(
                onClick = {
                    onAdd()
                },
                modifier = Modifier
                    .weight(1f)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_add_circle),
                    contentDescription = null
                )
            }
        }
    }
}
