/*
 * Draws the bottom bar of an order screen as a card with only its top corners rounded. Inside, a
 * column stacks a row with the total label and the amount, then a full-width, pill-shaped white
 * button. The total arrives as a Float and is widened to Double before it is formatted with the
 * current context. Clicks go straight to onSendClick, and isTablet only enlarges the fonts.
 * Nothing is remembered between recompositions, so every value is recomputed from the parameters.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.util.Formatter

/**
 * Componente per la barra inferiore con il totale dell'ordine e il pulsante per inviarlo
 *
 * @param totalCost Il costo totale dell'ordine
 * @param onSendClick Funzione chiamata quando si clicca sul pulsante per inviare l'ordine
 * @param isTablet Se il dispositivo è un tablet (per adattare le dimensioni)
 */
@Composable
fun SendOrderBar(
    totalCost: Float,
    onSendClick: () -> Unit,
    isTablet: Boolean = false
) {
    // The resource text is uppercased with Kotlin's locale-invariant rules, so the button always
    // shows capitals however the string resource is written.
    val sendButtonText = stringResource(R.string.invia_ordine).uppercase()

    // Crea la forma arrotondata in alto
    val cardShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

    // Card con bordi arrotondati in alto
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = cardShape,
        backgroundColor = colorResource(R.color.send_bar),
        elevation = 0.dp
    ) {
        // The column's 16 dp padding adds to each child's 8 dp vertical padding, which puts 24 dp
        // between the card's top edge and the total row and 16 dp between the row and the button.
        // The amount is a Float widened to Double, so a value such as 0.1f reaches the formatter
        // as 0.10000000149011612. Only the formatter's rounding keeps that from showing on screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Riga del totale
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Etichetta "Totale"
                Text(
                    text = stringResource(R.string.totale),
                    color = Color.White,
                    fontSize = if (isTablet) 20.sp else 16.sp,
                    fontWeight = FontWeight.Medium
                )

                // Valore del totale
                Text(
                    text = "€ ${Formatter.formatPrezzo(LocalContext.current, totalCost.toDouble())}",
                    color = Color.White,
                    fontSize = if (isTablet) 24.sp else 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // Pulsante per inviare l'ordine
            Button(
                onClick = onSendClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp
                ),
                shape = RoundedCornerShape(48.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.White,
                    contentColor = colorResource(R.color.colorPrimary)
                )
            ) {
                // No color is set here, so the label takes the button's contentColor, which is
                // colorPrimary on white. The 4 dp vertical padding is added on top of the button's
                // own inner padding.
                Text(
                    text = sendButtonText,
                    modifier = Modifier.padding(vertical = 4.dp),
                    fontSize = if (isTablet) 20.sp else 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
