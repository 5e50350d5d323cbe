/*
 * Holds a unit-of-measure code and its description; mappers match units by codice.
 */
package valvoza.net.paginaeandroid.model.prodotto

data class Um(
    val codice: String,
    val descrizione: String
)
