/*
 * Holds a codice, a descrizione and an Int pagina, none of them nullable.
 */
package valvoza.net.paginaeandroid.network.responses

data class RicercaResponse(
    val codice: String,
    val descrizione: String,
    val pagina: Int
)
