/*
 * Resets a string state holder to empty whenever it is invoked as a callback.
 */
package valvoza.net.paginaeandroid.ui.compose

import androidx.compose.runtime.MutableState

private class ClearSearchQuery(
    private val query: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        query.value = ""
    }

}
