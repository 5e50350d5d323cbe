/*
 * Draws the column header row for a product list: product, unit, quantity (tablet only) and price
 * labels in a medium-weight dark grey. The width of each label comes from its Row weight, and the
 * weights differ between the tablet and phone layouts.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import valvoza.net.paginaeandroid.R

@Composable
fun ProductsListHeader(isTablet: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each weight is divided by the sum of the weights present. On a tablet that sum is
        // 3+1+2+1=7, so this label gets 3/7 of the width. On a phone it is 0.55+0.2+0.25=1.0, so
        // it gets 55%.
        Text(
            text = stringResource(id = R.string.prodotto),
            modifier = Modifier.weight(if (isTablet) 3f else 0.55f),
            color = colorResource(id = R.color.os_dark_grey),
            fontWeight = FontWeight.Medium,
        )
        Text(
            text = stringResource(id = R.string.um),
            modifier = Modifier.weight(if (isTablet) 1f else 0.2f),
            color = colorResource(id = R.color.os_dark_grey),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
        // The quantity column exists only on tablets, which is why the phone weights add up to 1
        // without it.
        if (isTablet) {
            Text(
                text = stringResource(id = R.string.quantita),
                modifier = Modifier.weight(2f),
                color = colorResource(id = R.color.os_dark_grey),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
        // End alignment keeps the price label flush with the right edge of the row.
        Text(
            text = stringResource(id = R.string.prezzo),
            modifier = Modifier.weight(if (isTablet) 1f else 0.25f),
            color = colorResource(id = R.color.os_dark_grey),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End
        )
    }
}
