/*
 * Has the same shape as InviaCarrelloResponse: one success Boolean and nothing else.
 */
package valvoza.net.paginaeandroid.network.responses

data class ModificaCarrelloResponse(
        val success: Boolean
)
