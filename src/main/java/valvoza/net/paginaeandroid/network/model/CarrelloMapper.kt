/*
 * Converts cart data to and from JSON with Gson: a list of ProdottiCarrelloPost is written as a
 * typed array, and three response strings are parsed into their response classes. Each function
 * builds its own Gson instance, so the functions share no state and need no call order.
 */
package valvoza.net.paginaeandroid.network.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import valvoza.net.paginaeandroid.network.posts.ProdottiCarrelloPost
import valvoza.net.paginaeandroid.network.responses.InviaCarrelloResponse
import valvoza.net.paginaeandroid.network.responses.ModificaCarrelloResponse
import valvoza.net.paginaeandroid.network.responses.NumeroCarrelloResponse

/* List<ProdottiCarrelloPost> to json */
fun prodottiListToJson(prodottiList: List<ProdottiCarrelloPost>): String =
    Gson().toJson(prodottiList.toTypedArray(), Array<ProdottiCarrelloPost>::class.java)


/* json to ModificaCarrelloResponse */
@Throws(JsonSyntaxException::class)
fun modificaCarrelloResponseFromJson(modificaCarrelloResponseJson: String) =
    Gson().fromJson(modificaCarrelloResponseJson, ModificaCarrelloResponse::class.java)


/* json to InviaCarrelloResponse */
@Throws(JsonSyntaxException::class)
fun inviaCarrelloResponseFromJson(inviaCarrelloResponseJson: String) =
    Gson().fromJson(inviaCarrelloResponseJson, InviaCarrelloResponse::class.java)


/**
 * Parses the cart-number response string; malformed JSON surfaces as JsonSyntaxException, which
 * the annotation declares for Java callers.
 */
@Throws(JsonSyntaxException::class)
fun numeroCarrelloResponseFromJson(numeroCarrelloResponseJson: String) =
    Gson().fromJson(numeroCarrelloResponseJson, NumeroCarrelloResponse::class.java)
