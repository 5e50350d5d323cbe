/*
 * Shows the shopping cart in a Compose screen hosted by a fragment, and keeps the cart in sync
 * with a remote service through HTTP POST requests. Fragment state lives in Compose state holders
 * (loading, list, alertDialog), so each network callback updates the screen just by assigning to
 * them. User actions reach onUIEvent, which sends them to updatePrice, updateCart, deleteProduct,
 * submitCart or loadList. A quantity or unit change is first repriced with updatePrice, whose
 * success then persists the row through updateCart. Every failure shows an AlertDialog whose
 * buttons either reload the list or clear it.
 */
package valvoza.net.paginaeandroid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

import com.google.gson.JsonSyntaxException

import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Post
import valvoza.net.paginaeandroid.databinding.FragmentCarrelloBinding
import valvoza.net.paginaeandroid.model.prodotto.ProdottoWrapper
import valvoza.net.paginaeandroid.network.model.calcolaPrezzoResponseFromJson
import valvoza.net.paginaeandroid.network.model.inviaCarrelloResponseFromJson
import valvoza.net.paginaeandroid.network.model.modificaCarrelloResponseFromJson
import valvoza.net.paginaeandroid.network.model.numeroCarrelloResponseFromJson
import valvoza.net.paginaeandroid.network.model.prodottiListToJson
import valvoza.net.paginaeandroid.network.model.prodottiWrapperListFromJson
import valvoza.net.paginaeandroid.network.posts.ProdottiCarrelloPost
import valvoza.net.paginaeandroid.ui.compose.UIEvent
import valvoza.net.paginaeandroid.ui.compose.cart.CartScreen
import valvoza.net.paginaeandroid.util.AlertDialog

class CarrelloFragment : Fragment() {
    /**
     * Read by CartScreen during composition, so any assignment from a callback recomposes the
     * screen. It is set true when a request starts and false when its callback finishes.
     */
    private var loading by mutableStateOf(false)
    /**
     * Passed directly to CartScreen. Rows are replaced by index with copies, not changed in place,
     * so the state list sees each change and recomposes.
     */
    val list = mutableStateListOf<ProdottoWrapper>()
    /**
     * While non-null, CartScreen shows this dialog. Each dialog callback sets it back to null
     * before doing its own work.
     */
    private var alertDialog by mutableStateOf<AlertDialog?>(null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both this call and the one inside loadList send a request, so opening the fragment
        // fetches the cart count twice.
        updateCartNumber()
        val binding = FragmentCarrelloBinding.inflate(inflater, container, false)
        // The safe cast leaves the back-button call out when the host is not a BaseActivity.
        val baseActivity = activity as? BaseActivity
        baseActivity?.setBackButtonVisible(false)
        // Starts the async fetch before the Compose content exists; the screen shows the loading
        // state until the response fills list.
        loadList()
        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, which matches
            // the fragment's view lifetime rather than the fragment's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // derivedStateOf recomputes only when list or its entries change. Example: two
                // rows priced 2.5 and 4.0 give a total of 6.5.
                val totalCost = remember { derivedStateOf { list.sumOf { it.prezzo }.toFloat() } }
                CartScreen(
                    productWrappers = list,
                    totalCost = totalCost.value,
                    onUIEvent = ::onUIEvent,
                    loading = loading,
                    alertDialog = alertDialog
                )
            }
        }
        return binding.root
    }

    /**
     * Each UI event maps to one of the request helpers below. Rows are located with indexOf, which
     * relies on ProdottoWrapper equality.
     */
    internal fun onUIEvent(event: UIEvent) {
        when (event) {
            is UIEvent.Close -> {}
            is UIEvent.Add -> {
                // Reprices the wrapper returned by add(); the row is replaced in list only when
                // the server replies.
                updatePrice(event.productW.add(), list.indexOf(event.productW))
            }

            is UIEvent.Remove -> {
                val removed = event.productW.remove()
                // A result of zero opens the delete dialog with the original wrapper. Because its
                // quantita is not "0", confirming or dismissing does not reprice it.
                if (removed.quantita.toFloat() == 0.0f) {
                    deleteProduct(event.productW, list.indexOf(event.productW))
                } else {
                    updatePrice(
                        removed,
                        list.indexOf(event.productW)
                    )
                }
            }

            is UIEvent.EditQuantity -> {
                // Only the local row changes while the user types, capped at 9 characters; no
                // request is sent until focus leaves the field.
                if (event.quantity.length < 10) {
                    val index = list.indexOf(event.productW)
                    if (index != -1) {
                        list[index] = event.productW.copy(quantita = event.quantity)
                    }
                }
            }

            is UIEvent.QuantityFocusOut -> {
                // Non-numeric, blank or zero input (for example "", "abc" or "0.0") goes to
                // deletion with quantita forced to "0". That lets deleteProduct recognise the case
                // and reprice with add() when the user keeps the product.
                if (event.productW.quantita.toFloatOrNull() == null || event.productW.quantita.isBlank() || event.productW.quantita.toFloat() == 0.0F) {
                    deleteProduct(
                        productW = event.productW.copy(quantita = "0"),
                        productIndex = list.indexOf(event.productW)
                    )
                } else {
                    updatePrice(
                        productW = event.productW,
                        productIndex = list.indexOf(event.productW)
                    )
                }
            }

            is UIEvent.EditNotes -> {
                val edited =
                    event.productW.copy(note = event.notes)
                // The edited notes are stored locally and sent directly through updateCart without
                // repricing, since notes do not affect the price.
                list[list.indexOf(event.productW)] = edited
                updateCart(edited)
            }

            is UIEvent.Reset -> {
                loadList()
            }

            is UIEvent.Submit -> {
                submitCart()
            }

            is UIEvent.UmChanged -> {
                // A unit change is sent to updatePrice so the server returns the price in the new
                // unit; list still holds the old unit until the reply.
                updatePrice(
                    event.productW.copy(um = event.um),
                    list.indexOf(event.productW)
                )
            }

            is UIEvent.Delete -> deleteProduct(event.productW, list.indexOf(event.productW))
        }
    }

    /**
     * Only opens a confirmation dialog; nothing is sent until the user picks a button. Confirm and
     * dismiss reprice with add() only when quantita is "0", the focus-out case. Cancel saves the
     * row with quantity "0" and reloads the list from the server.
     */
    private fun deleteProduct(productW: ProdottoWrapper, productIndex: Int) {
        alertDialog = AlertDialog(
            title = getString(R.string.attenzione),
            msg = getString(R.string.eliminare_prod_carrello),
            onConfirm = {
                if (productW.quantita == "0") updatePrice(
                    productW.add(),
                    productIndex
                )
                alertDialog = null
            },
            onCancel = {
                updateCart(
                    productW.copy(quantita = "0"),
                    reloadList = true
                )
                alertDialog = null
            },
            onDismiss = {
                if (productW.quantita == "0") updatePrice(
                    productW.add(),
                    productIndex
                )
                alertDialog = null
            }
        )
    }

    /**
     * With an empty list no request is made and only an empty-cart notice is shown.
     */
    private fun submitCart() {
        if (list.isNotEmpty()) {
            loading = true
            // The request carries no parameters; only the response's success flag decides the
            // outcome.
            val postParams = ArrayMap<String, String>()
            val setupListener: Post.Listener = object : Post.Listener {
                override fun onSuccess(result: String) {
                    loading = false
                    try {
                        val response = inviaCarrelloResponseFromJson(result)
                        // A null response, or success false, counts as a failure just like a parse
                        // error.
                        if (response?.success == true) {
                            alertDialog = AlertDialog(
                                title = getString(R.string.titolo_ordine_inviato),
                                msg = getString(R.string.messaggio_ordine_inviato),
                                onConfirm = {
                                    alertDialog = null
                                    val baseActivity = (activity as? BaseActivity)
                                    baseActivity?.loadPubblicazioniFragment(null)
                                },
                                onCancel = {
                                    alertDialog = null
                                    val baseActivity = (activity as? BaseActivity)
                                    baseActivity?.loadPubblicazioniFragment(null)
                                }
                            )
                        } else {
                            showErrorAndReloadList(getString(R.string.errore_invio))
                        }
                    } catch (e: JsonSyntaxException) {
                        showErrorAndReloadList(getString(R.string.errore_invio))
                    } catch (e: Exception) {
                        showErrorAndReloadList(getString(R.string.errore_invio))
                    }
                }

                // The error string from Post is shown as the dialog message, and closing it
                // reloads the cart.
                override fun onError(result: String) {
                    loading = false
                    showErrorAndReloadList(result)
                }
            }
            val post =
                Post(requireContext(), "https://sync.shop-service.example/sottoscrizione/inviacarrello", postParams, setupListener)
            post.execute()
        } else {
            // Both buttons only close the notice; the list and server are left untouched.
            alertDialog = AlertDialog(
                title = getString(R.string.attenzione),
                msg = getString(R.string.carrello_vuoto),
                onConfirm = {
                    alertDialog = null
                },
                onCancel = {
                    alertDialog = null
                }
            )
        }
    }

    /**
     * Replaces the whole list with the server's copy, discarding unsaved local edits such as a
     * quantity still being typed.
     */
    fun loadList() {
        loading = true
        val setupListener: Post.Listener = object : Post.Listener {
            override fun onSuccess(result: String) {
                loading = false
                try {
                    // Clearing happens before parsing, so a parse failure leaves the list empty
                    // even before the error dialog is closed.
                    list.clear()
                    list.addAll(prodottiWrapperListFromJson(result))
                } catch (e: JsonSyntaxException) {
                    showErrorAndClearList()
                } catch (e: Exception) {
                    showErrorAndClearList()
                }
            }

            override fun onError(result: String) {
                loading = false
                showErrorAndClearList(result)
            }
        }
        val post = Post(requireContext(), "https://sync.shop-service.example/sottoscrizione/carrello",
            ArrayMap<String, String>(), setupListener)
        post.execute()
        // Runs right after the request is issued, not after its reply, so the badge count is
        // fetched in parallel with the list.
        updateCartNumber()
    }

    /**
     * The default message is resolved from resources each time the function is called without an
     * argument.
     */
    private fun showErrorAndClearList(msg: String = getString(R.string.errore_generico)) {
        alertDialog = AlertDialog(
            title = getString(R.string.attenzione),
            msg = msg,
            onConfirm = {
                alertDialog = null
                list.clear()
            },
            onCancel = {
                alertDialog = null
                list.clear()
            }
        )
    }

    /**
     * Used wherever the local list may no longer match the server; closing the dialog reloads the
     * list to resync.
     */
    private fun showErrorAndReloadList(msg: String = getString(R.string.errore_generico)) {
        alertDialog = AlertDialog(
            title = getString(R.string.attenzione),
            msg = msg,
            onConfirm = {
                alertDialog = null
                loadList()
            },
            onCancel = {
                alertDialog = null
                loadList()
            }
        )
    }

    /**
     * loading is not cleared on success here; it stays true until the chained updateCart request
     * finishes. productIndex is taken at call time and used for the row replacement when the reply
     * comes back.
     */
    internal fun updatePrice(productW: ProdottoWrapper, productIndex: Int) {
        loading = true
        val postParams = ArrayMap<String, String>()
        // The server receives codes for product and unit, and quantita as the raw string the user
        // entered.
        postParams["prodotto"] = productW.prodotto.codice
        postParams["quantita"] = productW.quantita
        postParams["um"] = productW.um.codice
        val setupListener: Post.Listener = object : Post.Listener {
            override fun onSuccess(result: String) {
                try {
                    val response = calcolaPrezzoResponseFromJson(result)
                    response?.let {
                        // Product, quantity, unit and both prices come from the server reply,
                        // while id and note are kept from the local wrapper.
                        list[productIndex] = productW.copy(
                            prodotto = it.prodotto,
                            quantita = it.quantita,
                            um = it.um,
                            prezzo = it.prezzo,
                            prezzo_unitario = it.prezzo_unitario
                        )
                        // The repriced row is then persisted, so each quantity or unit change
                        // makes two requests in sequence.
                        updateCart(list[productIndex])
                    }
                } catch (e: JsonSyntaxException) {
                    loading = false
                    showErrorAndReloadList()
                } catch (e: Exception) {
                    loading = false
                    showErrorAndReloadList()
                }
            }

            override fun onError(result: String) {
                loading = false
                showErrorAndReloadList(result)
            }
        }
        val post = Post(requireContext(),
            "https://sync.shop-service.example/sottoscrizione/calcolaprezzo",
            postParams, setupListener)
        post.execute()
        updateCartNumber()
    }

    /**
     * Sends one row as a single-element JSON list under "prodotti". reloadList is true only from
     * the delete dialog's cancel path, where the row may vanish from the server.
     */
    private fun updateCart(pw: ProdottoWrapper, reloadList: Boolean = false) {
        loading = true
        val jsonInput = mutableListOf<ProdottiCarrelloPost>()
        val product =
            ProdottiCarrelloPost(pw.id, pw.prodotto, pw.castQuantityToInt(), pw.um.codice, pw.prezzo, pw.note)
        jsonInput.add(product)
        val postParams = ArrayMap<String, String>()
        postParams["prodotti"] = prodottiListToJson(jsonInput)
        val setupListener: Post.Listener = object : Post.Listener {
            override fun onSuccess(result: String) {
                loading = false
                try {
                    val response = modificaCarrelloResponseFromJson(result)
                    if (response?.success == true) {
                        // On success without reloadList the local list is already current, so
                        // nothing more is done.
                        if (reloadList) loadList()
                    } else {
                        showErrorAndReloadList()
                    }
                } catch (e: JsonSyntaxException) {
                    showErrorAndReloadList()
                } catch (e: Exception) {
                    showErrorAndReloadList()
                }
            }

            override fun onError(result: String) {
                loading = false
                showErrorAndReloadList(result)
            }
        }
        val post = Post(requireContext(),
            "https://sync.shop-service.example/sottoscrizione/modificacarrello",
            postParams, setupListener)
        post.execute()
        updateCartNumber()
    }

    /**
     * Updates the cart badge in the host activity. Any parse or lookup exception, and any network
     * error, is ignored silently.
     */
    private fun updateCartNumber() {
        val postParams = ArrayMap<String, String>()
        val setupListener: Post.Listener = object : Post.Listener {
            override fun onSuccess(result: String) {
                try {
                    val response = numeroCarrelloResponseFromJson(result)
                    response?.let {
                        if (it.result) {
                            val activity = activity!!
                            val textNumCart: TextView? = activity.findViewById(R.id.textNumCart)
                            textNumCart?.text = it.number.toString()
                            // INVISIBLE hides a zero count but keeps its layout space, so the
                            // toolbar layout does not shift.
                            if (it.number == 0) {
                                textNumCart?.visibility = View.INVISIBLE
                            } else {
                                textNumCart?.visibility = View.VISIBLE
                            }
                        }
                    }
                } catch (_: Exception) {
                }
            }

            override fun onError(result: String) {}
        }
        val post =
            Post(requireContext(), "https://sync.shop-service.example/sottoscrizione/numerocarrello", postParams, setupListener)
        post.execute()
    }
}
