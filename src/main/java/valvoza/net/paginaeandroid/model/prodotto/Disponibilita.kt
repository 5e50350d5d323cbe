/*
 * Plain class rather than data class, so equality is by reference, and both fields may be null.
 */
package valvoza.net.paginaeandroid.model.prodotto

class Disponibilita(val  colore:String?,val descrizione:String?)
