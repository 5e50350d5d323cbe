/*
 * Result record holding a code, a description, an integer page id and a visible page order string.
 */
package valvoza.net.paginaeandroid.model

data class RicercaResult(val code:String,val description:String,val pageId:Int,val visiblePageOrder:String)
