/*
 * Index entry holding a title, an integer page and a separate visible page label.
 */
package valvoza.net.paginaeandroid.model

data class IndicePubblicazione(val title:String , val page:Int ,val visiblePageNumber: String)
