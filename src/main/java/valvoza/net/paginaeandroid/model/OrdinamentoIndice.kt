/*
 * Two singleton orderings, each exposing a fixed lowercase type string.
 */
package valvoza.net.paginaeandroid.model

sealed class OrdinamentoIndice(val type:String){
    object Alfabetico:OrdinamentoIndice("alfabetico")
    object Numerico:OrdinamentoIndice("numerico")
}
