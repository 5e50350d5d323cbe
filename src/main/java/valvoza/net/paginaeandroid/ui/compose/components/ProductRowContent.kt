/*
 * Renders a notes-editing panel with a title row, a text field bound to the caller's notes state,
 * and a cancel/confirm button row. The caller owns both MutableState holders, so each edit is
 * written straight into notes and the dialog is hidden by setting the visibility state to false.
 * Confirm passes the current text to onEditNotes, when one is given, before hiding. Cancel only
 * hides, and whatever was typed stays in notes.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import valvoza.net.paginaeandroid.R

/**
 * Holds no state of its own; isTablet only changes padding, and the two shared states are read and
 * written by the composable below.
 */
internal class ProductRowContent(
    private val isTablet: Boolean,
    private val notes: MutableState<String>,
    private val notesDialogVisibility: MutableState<Boolean>,
    private val onEditNotes: ((String) -> Unit)?
) {

    @Composable
    fun Content() {
        // Tablets get 24dp side padding and no vertical padding, phones 16dp and 8dp; fillMaxSize
        // gives the weighted children a fixed height to share.
        Column(
            Modifier
                .padding(
                    horizontal = if (isTablet) 24.dp else 16.dp,
                    vertical = if (isTablet) 0.dp else 8.dp
                )
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The weights 1, 6 and 1 split the height left after padding and the fixed 16dp
            // spacer, so 800dp remaining gives about 100dp to the title, 600dp to the field and
            // 100dp to the buttons.
            Row(
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.inserisci_nota),
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // The field is controlled: onValueChange stores each edit in notes and value reads it
            // back, so without that write the typed characters would not appear.
            OutlinedTextField(
                value = notes.value,
                onValueChange = { newValue -> notes.value = newValue },
                modifier = Modifier
                    .fillMaxSize()
                    .weight(6f),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    cursorColor = colorResource(R.color.colorPrimary),
                    focusedBorderColor = colorResource(R.color.colorPrimary)
                )
            )

            Spacer(modifier = Modifier.height(16.dp))

            Row(
                Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Hides the dialog without calling onEditNotes and without resetting notes.
                TextButton(
                    onClick = { notesDialogVisibility.value = false },
                    colors = ButtonDefaults.textButtonColors(contentColor = Color.Black)
                ) {
                    Text("ANNULLA")
                }

                Spacer(modifier = Modifier.width(16.dp))

                // The callback runs before hiding so it receives the current text; with a null
                // onEditNotes the button just closes the dialog.
                Button(
                    onClick = {
                        onEditNotes?.invoke(notes.value)
                        notesDialogVisibility.value = false
                    },
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.colorPrimary),
                        contentColor = Color.White
                    )
                ) {
                    Text("CONFERMA")
                }
            }
        }
    }

}
