package valvoza.net.paginaeandroid.network.model

import com.google.gson.Gson
import valvoza.net.paginaeandroid.model.PagPagine
import valvoza.net.paginaeandroid.model.PagPubblicazioni
import valvoza.net.paginaeandroid.model.RicercaResult
import valvoza.net.paginaeandroid.network.responses.RicercaResponse
import valvoza.net.paginaeandroid.util.Util

/**
 * Functions to convert Network results to domain objects
 */

fun RicercaResponse.toDomainModel(page: PagPagine?, publication: PagPubblicazioni) =
    RicercaResult(
        code= this.codice,
        description=this.descrizione,
        pageId=this.pagina,
        visiblePageOrder= if (page != null) Util.convertPageNumber(page, publication) else this.pagina.toString()
    )

/**
 * Each result takes the page whose id_remoto equals its pagina. Without a match, visiblePageOrder
 * falls back to the raw page number.
 */
fun List<RicercaResponse>.toDomainModel(pages: List<PagPagine>, publication: PagPubblicazioni) =
    map { it.toDomainModel(pages.find { page->page.id_remoto == it.pagina }, publication) }








/**
 * Expects a JSON array of search results. Malformed input throws JsonSyntaxException.
 */
fun ricercaResponseFromJson(response: String): List<RicercaResponse> {
    return Gson().fromJson(response, Array<RicercaResponse>::class.java).toList()
}
