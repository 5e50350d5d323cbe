/*
 * Pairs a non-null chiave with a non-null id_book as request data.
 */
package valvoza.net.paginaeandroid.network.posts

data class RicercaPost(val chiave: String, val id_book: String)
