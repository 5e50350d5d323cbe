/*
 * Mirrors ProdottiCarrelloPost field for field, including the nullable id and the note.
 */
package valvoza.net.paginaeandroid.network.responses

import valvoza.net.paginaeandroid.model.prodotto.Prodotto

data class LoadCartResponse(
    val id: String?,
    val prodotto: Prodotto,
    val quantita: Int,
    val um: String,
    val prezzo: Double,
    val note: String
)
