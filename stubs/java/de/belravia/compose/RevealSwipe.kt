// Stand-in for the swipe-to-reveal composable library (not served): the row slides in the allowed
// directions over the background colour and hidden content; a tap on the revealed back calls onBackClick.
package de.belravia.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

enum class RevealDirection { StartToEnd, EndToStart }

@Composable
fun RevealSwipe(
    directions: Set<RevealDirection>,
    contentColor: Color,
    hiddenContentEnd: @Composable RowScope.() -> Unit,
    onBackClick: () -> Unit,
    backgroundCardEndColor: Color,
    content: @Composable () -> Unit
) {
    val revealPx = with(LocalDensity.current) { 80.dp.toPx() }
    var offset by remember { mutableFloatStateOf(0f) }
    val min = if (RevealDirection.EndToStart in directions) -revealPx else 0f
    val max = if (RevealDirection.StartToEnd in directions) revealPx else 0f
    Box(Modifier.height(IntrinsicSize.Min)) {
        Row(
            Modifier.matchParentSize().background(backgroundCardEndColor)
                .clickable(enabled = offset != 0f) { offset = 0f; onBackClick() },
            horizontalArrangement = if (offset < 0f) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = hiddenContentEnd
        )
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            Box(
                Modifier.offset { IntOffset(offset.roundToInt(), 0) }.draggable(
                    rememberDraggableState { offset = (offset + it).coerceIn(min, max) },
                    Orientation.Horizontal,
                    onDragStopped = { offset = if (abs(offset) > revealPx / 2) (if (offset < 0f) min else max) else 0f }
                )
            ) { content() }
        }
    }
}
