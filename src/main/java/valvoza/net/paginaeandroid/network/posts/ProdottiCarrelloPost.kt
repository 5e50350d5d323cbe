/*
 * Carries a Prodotto with its quantita, um, prezzo and note, and only id may be null.
 */
package valvoza.net.paginaeandroid.network.posts

import valvoza.net.paginaeandroid.model.prodotto.Prodotto

data class ProdottiCarrelloPost(
    val id: String?,
    val prodotto: Prodotto,
    val quantita: Int,
    val um: String,
    val prezzo: Double,
    val note: String
)
