/*
 * Immutable product record with a list of Um and a default Um; its Disponibilita may be null.
 */
package valvoza.net.paginaeandroid.model.prodotto

data class Prodotto(val id:String,val codice:String,val descrizione:String,val quantita_minima:Int,val  quantita_confezione:Float,
                    val um:List<Um>, val um_default:Um, val disponibilita: Disponibilita?, val prezzo_default:Double)
