/*
 * Has the same fields as ProdottiCarrelloPost except note, and id is its only nullable field.
 */
package valvoza.net.paginaeandroid.network.responses

import valvoza.net.paginaeandroid.model.prodotto.Prodotto

data class CalcolaPrezzoResponse(
    val id: String?,
    val prodotto: Prodotto,
    val quantita: Int,
    val um: String,
    val prezzo: Double)
