package valvoza.net.paginaeandroid.ui.compose.components

import androidx.compose.runtime.MutableState
import valvoza.net.paginaeandroid.model.prodotto.Um

/**
 * Implements () -> Unit so it can be passed directly as a dropdown item's click handler.
 */
class UnitOfMeasureItemClick(
    private val onUmChanged: (Um) -> Unit,
    private val um: Um,
    private val dropdownVisibility: MutableState<Boolean>
): () -> Unit {

    override fun invoke() {
        onUmChanged(um)
        // Close the unit-of-measure dropdown once a value has been picked
        dropdownVisibility.value = false
    }
}
