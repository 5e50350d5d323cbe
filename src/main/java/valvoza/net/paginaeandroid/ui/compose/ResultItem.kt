/*
 * Draws one entry of a lazy list of search results, picking the result by index from a fixed list.
 * The entry shows the result's code and description stacked on the left and a page label on the
 * right. Tapping it passes the result's pageId to the navigation callback, and a divider is drawn
 * under every entry, including the last.
 */
package valvoza.net.paginaeandroid.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.model.RicercaResult

class ResultItem(
    private val items: List<RicercaResult>,
    private val onNavigate: (Int) -> Unit,
) {

    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // An index outside the list throws IndexOutOfBoundsException.
        val res = items[index]

        Column {
            // Because clickable comes before padding, taps register across the full width,
            // including the padded margins.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onNavigate.invoke(res.pageId) }
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                // Weights split the row's inner width 0.8 to 0.2, e.g. 300dp gives about 240dp for
                // text and 60dp for the label.
                Column(
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .weight(0.8f)
                ) {
                    Text(
                        text = res.code,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = res.description,
                        color = colorResource(R.color.secondary_text),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // The label shows visiblePageOrder while a tap sends pageId; the two fields are
                // read separately.
                Text(
                    text = "Pag. ${res.visiblePageOrder}",
                    modifier = Modifier.weight(0.2f),
                    color = colorResource(R.color.secondary_text),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // A 16dp inset, narrower than the row's 24dp, lets the line extend slightly past the
            // text on both sides.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )
        }
    }

}
