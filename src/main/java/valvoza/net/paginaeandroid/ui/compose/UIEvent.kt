/*
 * The closed set of user actions a screen can report: form-wide actions as data-free singletons,
 * and per-product edits that carry the affected ProdottoWrapper plus any new value.
 */
package valvoza.net.paginaeandroid.ui.compose

import valvoza.net.paginaeandroid.model.prodotto.ProdottoWrapper
import valvoza.net.paginaeandroid.model.prodotto.Um

sealed class UIEvent {

    object Submit : UIEvent()

    object Reset : UIEvent()

    object Close : UIEvent()

    data class UmChanged(val productW: ProdottoWrapper, val um: Um) : UIEvent()


    data class Add(var productW: ProdottoWrapper) : UIEvent()

    data class Remove(var productW: ProdottoWrapper) : UIEvent()

    /**
     * The quantity is kept as the raw typed text, since this class does no parsing or validation.
     */
    data class EditQuantity(
        var productW: ProdottoWrapper,
        var quantity: String
    ) : UIEvent()

    data class QuantityFocusOut(var productW: ProdottoWrapper) : UIEvent()

    data class EditNotes(
        var productW: ProdottoWrapper,
        var notes: String
    ) : UIEvent()

    data class Delete(var productW: ProdottoWrapper) : UIEvent()
}
