/*
 * Builds ProdottoWrapper items from JSON with Gson. Catalogue products become wrappers with zero
 * quantity and their default unit and price. Cart and price-calculation responses keep the
 * server's id, quantity and unit price, look up the unit code in the product's unit list and
 * derive the line total.
 */
package valvoza.net.paginaeandroid.network.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import valvoza.net.paginaeandroid.model.prodotto.Prodotto
import valvoza.net.paginaeandroid.model.prodotto.ProdottoWrapper
import valvoza.net.paginaeandroid.network.responses.CalcolaPrezzoResponse
import valvoza.net.paginaeandroid.network.responses.LoadCartResponse

/* Prodotto to ProdottoWrapper (note="", quantita=0) */
@Throws(JsonSyntaxException::class)
fun fromProdottoToProdWrapperJson(prodottiJson: String): List<ProdottoWrapper> =
    Gson().fromJson(prodottiJson, Array<Prodotto>::class.java).toList().map {
        // A fresh catalogue entry has an empty id, quantity "0" and total price 0.0 until a
        // quantity is chosen.
        ProdottoWrapper(
            id="",
            prodotto = it,
            quantita = "0",
            um = it.um_default,
            disponibilita = it.disponibilita,
            prezzo = 0.0, prezzo_unitario = it.prezzo_default, note=""
        )
    }


@Throws(JsonSyntaxException::class)
fun prodottiWrapperListFromJson(prodottiJson: String): List<ProdottoWrapper> =
    Gson().fromJson(prodottiJson, Array<LoadCartResponse>::class.java).toList().map {
        // The total is unit price times quantity, e.g. 2.5 × 4 = 10.0; first throws
        // NoSuchElementException when none of the product's units has the response's um code.
        ProdottoWrapper(
            id = it.id,
            prodotto = it.prodotto,
            quantita = it.quantita.toString(),
            um = it.prodotto.um.first { um -> um.codice == it.um },
            disponibilita = it.prodotto.disponibilita,
            prezzo = it.prezzo * it.quantita,
            prezzo_unitario = it.prezzo,
            note = it.note
        )
    }


@Throws(JsonSyntaxException::class)
fun calcolaPrezzoResponseFromJson(calcolaPrezzoResponseJson: String): ProdottoWrapper? =
    Gson().fromJson(calcolaPrezzoResponseJson, CalcolaPrezzoResponse::class.java)?.run {
        // A null parse result skips this block through the safe call and returns null; otherwise
        // note is left empty.
        ProdottoWrapper(
            id = this.id,
            prodotto = this.prodotto,
            quantita = this.quantita.toString(),
            um = this.prodotto.um.first { um -> um.codice == this.um },
            disponibilita = this.prodotto.disponibilita,
            prezzo = this.prezzo * this.quantita,
            prezzo_unitario = this.prezzo,
            note = ""
        )
    }
