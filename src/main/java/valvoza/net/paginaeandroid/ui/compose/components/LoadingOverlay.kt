/*
 * Shows a busy state over its parent. When isLoading is true it draws a translucent black
 * full-size layer with a centred spinner in the app's primary colour. When it is false it composes
 * nothing.
 */
package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import valvoza.net.paginaeandroid.R

/**
 * While loading, covers its parent with a dimmed layer and a progress indicator that takes the clicks.
 */
@Composable
fun LoadingOverlay(isLoading: Boolean, modifier: Modifier = Modifier) {
    if (isLoading) {
        val color = colorResource(R.color.colorPrimary)
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.2f))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = color)
        }
    }
}
