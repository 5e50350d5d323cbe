/*
 * Wraps a single non-null success flag as response data.
 */
package valvoza.net.paginaeandroid.network.responses

data class InviaCarrelloResponse(
    val success: Boolean
)
