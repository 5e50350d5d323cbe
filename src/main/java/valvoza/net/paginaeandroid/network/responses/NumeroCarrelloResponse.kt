/*
 * Gson fills result from the JSON key success and number from the key numero.
 */
package valvoza.net.paginaeandroid.network.responses

import com.google.gson.annotations.SerializedName

data class NumeroCarrelloResponse(
    @SerializedName("success") val result: Boolean,
    @SerializedName("numero") val number: Int
)
