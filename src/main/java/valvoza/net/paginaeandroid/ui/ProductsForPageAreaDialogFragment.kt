/*
 * Shows a non-cancelable dialog that loads the products of one area from the server, lets the user
 * change quantities and units, and reprices each edited row through a separate request. A Compose
 * UI draws from the observable list, loading flag and alert state held here, and reports user
 * actions back as UIEvent values that the listener in onCreateView sends to updatePrice, loadList
 * or updateCart. Each network call sets loading first, clears it in its callback, and on failure
 * shows an alert whose confirm and dismiss both close the dialog. setIdArea and setListener must
 * be called before the view is created, because onCreateView starts loading right away.
 */
package valvoza.net.paginaeandroid.ui

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.collection.ArrayMap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonSyntaxException
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.businesslogic.Post
import valvoza.net.paginaeandroid.databinding.ProductsForPageAreaBinding
import valvoza.net.paginaeandroid.model.prodotto.ProdottoWrapper
import valvoza.net.paginaeandroid.network.model.calcolaPrezzoResponseFromJson
import valvoza.net.paginaeandroid.network.model.fromProdottoToProdWrapperJson
import valvoza.net.paginaeandroid.network.model.modificaCarrelloResponseFromJson
import valvoza.net.paginaeandroid.network.model.prodottiListToJson
import valvoza.net.paginaeandroid.network.posts.ProdottiCarrelloPost
import valvoza.net.paginaeandroid.ui.compose.ProductsForPageDialog
import valvoza.net.paginaeandroid.ui.compose.UIEvent
import valvoza.net.paginaeandroid.ui.compose.UIListener
import valvoza.net.paginaeandroid.util.AlertDialog

class ProductsForPageAreaDialogFragment : DialogFragment() {
    /**
     * Rows are replaced with copies instead of mutated in place, so that writing to this snapshot
     * list makes the Compose UI recompose.
     */
    val list: SnapshotStateList<ProdottoWrapper> = mutableStateListOf()
    /**
     * Compose state passed to the dialog UI; every request sets it to true and each of its
     * callbacks sets it back to false.
     */
    private var loading by mutableStateOf(false)
    /**
     * Sent as text in the load request; it stays null unless setIdArea is called before the view
     * is created.
     */
    private var idArea: Int? = null
    private var onCartUpdatedListener: OnCartUpdatedListener? = null
    /**
     * Set to a value to show an alert in the Compose UI and to null to hide it; each alert built
     * here clears it again from both of its callbacks.
     */
    internal var alertDialog by mutableStateOf<AlertDialog?>(null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside touches no longer cancel the dialog, so closing is left to the
        // BackHandler below and to the Close event.
        isCancelable = false
        // The load request starts before the layout is inflated, so the UI can appear in its
        // loading state.
        loadList()
        val binding = ProductsForPageAreaBinding.inflate(inflater, container, false)
        val composeView = binding.composeView
        // Ties the composition to the view tree lifecycle, so it is disposed when the fragment's
        // view is destroyed rather than when the view is detached.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // A transparent window background leaves the visible shape of the dialog to the Compose
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        composeView.setContent {
            BackHandler {
                dismiss()
            }
            ProductsForPageDialog(list, object : UIListener {
                override fun onEvent(event: UIEvent) {
                    when (event) {
                        is UIEvent.Add -> {
                            updatePrice(event.productW.add(), list.indexOf(event.productW))
                        }
                        is UIEvent.Close -> {
                            dialog?.dismiss()
                        }
                        is UIEvent.EditQuantity -> {
                            // Input of 10 or more characters is ignored, so the field keeps its
                            // earlier text; while typing, the text is only stored and no price
                            // request is sent.
                            if (event.quantity.length < 10) {
                                val index = list.indexOf(event.productW)
                                // indexOf returns -1 when no row equals the event's wrapper, and
                                // in that case nothing is written.
                                if (index != -1) {
                                    list[index] = event.productW.copy(quantita = event.quantity)
                                }
                            }
                        }
                        is UIEvent.QuantityFocusOut -> {
                            val index = list.indexOf(event.productW)
                            // A cleared field is priced as "0" so the request never sends an empty
                            // quantity.
                            if (event.productW.quantita.isBlank()) {
                                updatePrice(event.productW.copy(quantita = "0"), index)
                            } else {
                                updatePrice(event.productW, index)
                            }
                        }
                        is UIEvent.Remove -> {
                            updatePrice(event.productW.remove(), list.indexOf(event.productW))
                        }
                        is UIEvent.UmChanged -> {
                            updatePrice(
                                event.productW.copy(um = event.um),
                                list.indexOf(event.productW)
                            )
                        }
                        // Reloads from the server, and a successful reply clears the list, so
                        // local edits are lost.
                        UIEvent.Reset -> loadList()
                        UIEvent.Submit -> {
                            updateCart(list)
                            // The host is told straight after the request is started, before the
                            // server has replied.
                            onCartUpdatedListener?.onCartUpdated()
                        }
                        else -> {}
                    }
                }

            }, loading, alertDialog)
        }

        return binding.root
    }

    /**
     * The products are saved only when at least one quantity is positive. Example: quantities "2"
     * and "0" give a count of 2, and only the first row is sent, with quantita 2. A count of 0
     * shows a warning and sends nothing.
     */
    internal fun updateCart(list: List<ProdottoWrapper>) {
        val count = list.sumOf { it.castQuantityToInt() }
        if (count == 0) {
            alertDialog = AlertDialog(
                title = getString(R.string.attenzione),
                msg = getString(R.string.seleziona_articolo),
                onConfirm = { alertDialog = null },
                onDismiss = { alertDialog = null })
        } else {
            loading = true
            val prodotti: ArrayList<ProdottiCarrelloPost> = list
                .filter { it.castQuantityToInt() > 0 }
                .map {
                    ProdottiCarrelloPost(
                        id = it.id,
                        prodotto = it.prodotto,
                        quantita = it.castQuantityToInt(),
                        um = it.um.codice,
                        prezzo = it.prezzo,
                        note = it.note
                    )
                }
                .toCollection(ArrayList())
            val params: ArrayMap<String, String> = ArrayMap()
            params["prodotti"] = prodottiListToJson(prodotti)
            val url = "https://sync.catalog-service.example/sottoscrizione/modificacarrello"
            val post = Post(requireContext(), url, params, object : Post.Listener {
                override fun onSuccess(result: String) {
                    // Returns early once the fragment is detached, because getString and the state
                    // writes below need an attached fragment.
                    if (!isAdded) return
                    loading = false
                    try {
                        val response = modificaCarrelloResponseFromJson(result)
                        // A null reply and a reply without success both lead to the same error
                        // alert that closes the dialog.
                        if (response != null && response.success) {
                            // Closing the dialog is left to the user: both the confirm and the
                            // dismiss action of the success alert call dismiss.
                            alertDialog = AlertDialog(
                                getString(R.string.titolo_articoli_aggiunti_carrello),
                                getString(R.string.messaggio_articoli_aggiunti_carrello),
                                onConfirm = {
                                    alertDialog = null
                                    dismiss()
                                },
                                onDismiss = {
                                    alertDialog = null
                                    dismiss()
                                }
                            )
                        } else {
                            showErrorAndDismiss(getString(R.string.errore_invio))
                        }
                    } catch (e: JsonSyntaxException) {
                        showErrorAndDismiss(getString(R.string.errore_invio))
                    } catch (e: Exception) {
                        showErrorAndDismiss(getString(R.string.errore_invio))
                    }
                }

                override fun onError(result: String) {
                    if (!isAdded) return
                    loading = false
                    showErrorAndDismiss(result)
                }

            })
            post.execute()
        }
    }

    /**
     * With no argument the generic error text is used; the server's error string is passed in from
     * the onError callbacks.
     */
    private fun showErrorAndDismiss(msg: String = getString(R.string.errore_generico)) {
        alertDialog = AlertDialog(
            title = getString(R.string.attenzione),
            msg = msg,
            onConfirm = {
                alertDialog = null
                dismiss()
            },
            onDismiss = {
                alertDialog = null
                dismiss()
            })
    }

    /**
     * The index is captured by the caller when the request is sent, and the reply replaces the row
     * at that position with the server's product, quantity, unit and prices, keeping the other
     * fields of productW.
     */
    internal fun updatePrice(productW: ProdottoWrapper, productIndex: Int) {
        loading = true
        val params: ArrayMap<String, String> = ArrayMap()
        params["prodotto"] = productW.prodotto.codice
        params["quantita"] = productW.quantita
        params["um"] = productW.um.codice
        val post = Post(
            requireContext(),
            "https://sync.catalog-service.example/sottoscrizione/calcolaprezzo",
            params,
            object : Post.Listener {
                override fun onSuccess(result: String) {
                    if (!isAdded) return
                    loading = false
                    try {
                        val response = calcolaPrezzoResponseFromJson(result)
                        // A null parse result leaves the row unchanged and shows no alert.
                        if (response != null) {
                            list[productIndex] = productW.copy(
                                prodotto = response.prodotto,
                                quantita = response.quantita,
                                um = response.um,
                                prezzo = response.prezzo,
                                prezzo_unitario = response.prezzo_unitario
                            )
                        }
                    } catch (e: JsonSyntaxException) {
                        showErrorAndDismiss()
                    } catch (e: Exception) {
                        showErrorAndDismiss()
                    }
                }

                override fun onError(result: String) {
                    if (!isAdded) return
                    loading = false
                    showErrorAndDismiss(result)
                }
            })
        post.execute()

    }

    /**
     * The dialog is sized again on each resume and after a configuration change such as rotation,
     * because the visible frame may have changed.
     */
    override fun onResume() {
        super.onResume()
        setDialogSize()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setDialogSize()
    }

    /**
     * Sizes the window from the activity's visible display frame. For example, a tablet frame of
     * 1200x1800 in portrait becomes 1080x900, and 1800x1200 in landscape becomes 1260x960. Other
     * devices get the whole visible frame.
     */
    private fun setDialogSize() {
        // Before the dialog window exists, or once the activity is gone, the method does nothing.
        val window = dialog?.window ?: return
        val rootView = activity?.window?.decorView ?: return
        if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) { // Check if view is laid out
            val displayRect = Rect()
            rootView.getWindowVisibleDisplayFrame(displayRect)
            val width = displayRect.right - displayRect.left
            val height = displayRect.bottom - displayRect.top
            val orientation = resources.configuration.orientation

            if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.setLayout((width * 0.9f).toInt(), (height * .5f).toInt())
            } else if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.setLayout((width * 0.7f).toInt(), (height * 0.8f).toInt())
            } else {
                window.setLayout(width, height)
            }
        } else {
            // Size the dialog once the decor view has been laid out
            rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself first, so it sizes the window once per
                    // registration.
                    view.removeOnLayoutChangeListener(this)
                    val displayRect = Rect()
                    view.getWindowVisibleDisplayFrame(displayRect)
                    val width = displayRect.right - displayRect.left
                    val height = displayRect.bottom - displayRect.top
                    val orientation = resources.configuration.orientation
                    if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_PORTRAIT) {
                        window.setLayout((width * 0.9f).toInt(), (height * .5f).toInt())
                    } else if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        window.setLayout((width * 0.7f).toInt(), (height * 0.8f).toInt())
                    } else {
                        window.setLayout(width, height)
                    }
                }
            })
        }
    }

     /**
      * A successful reply replaces the whole list with the parsed rows; any parse failure shows
      * the generic error and closes the dialog.
      */
     fun loadList() {
        loading = true
        val params: ArrayMap<String, String> = ArrayMap()
        params["id_book_aree"] = idArea.toString()
        val post = Post(
            requireContext(),
            "https://sync.catalog-service.example/sottoscrizione/infoprodotto",
            params,
            object : Post.Listener {
                override fun onSuccess(result: String) {
                    if (!isAdded) return
                    loading = false
                    try {
                        // The list is cleared inside the try, so a failure in the parse that
                        // follows leaves the list empty.
                        list.clear()
                        list.addAll(fromProdottoToProdWrapperJson(result))
                    } catch (e: JsonSyntaxException) {
                        showErrorAndDismiss()
                    } catch (e: Exception) {
                        showErrorAndDismiss()
                    }
                }

                override fun onError(result: String) {
                    if (!isAdded) return
                    loading = false
                    showErrorAndDismiss(result)
                }

            }
        )
        post.execute()
    }

    /**
     * Returns the fragment itself so calls can be chained before it is shown.
     */
    fun setIdArea(idArea: Int?): ProductsForPageAreaDialogFragment {
        this.idArea = idArea
        return this
    }

    fun setListener(onCartUpdatedListener: OnCartUpdatedListener): ProductsForPageAreaDialogFragment{
        this.onCartUpdatedListener = onCartUpdatedListener
        return this
    }

    /**
     * Implemented by the host, which is notified from the Submit event.
     */
    interface OnCartUpdatedListener {
        fun onCartUpdated()
    }
}
