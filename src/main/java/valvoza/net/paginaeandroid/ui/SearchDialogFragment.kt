/*
 * Shows a non-cancelable dialog whose Compose screen searches inside one publication and lets the
 * user jump to a hit's page. The caller sets the publication id through setPublicationId and sets
 * the onNavigate callback before showing it. A non-blank query goes to search, which posts the key
 * and id, turns the reply into RicercaResult items using the publication and its pages from
 * Controller, and refills the shared result list. The loading and alertDialog fields are Compose
 * state read by SearchDialog. setDialogSize resizes the window on resume and on configuration
 * change, measured from the activity's visible frame.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonSyntaxException
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.businesslogic.Post
import valvoza.net.paginaeandroid.databinding.SearchDialogBinding
import valvoza.net.paginaeandroid.model.RicercaResult
import valvoza.net.paginaeandroid.network.model.ricercaResponseFromJson
import valvoza.net.paginaeandroid.network.model.toDomainModel
import valvoza.net.paginaeandroid.ui.compose.SearchDialog
import valvoza.net.paginaeandroid.util.AlertDialog

/**
 * Used as a DialogFragment, so the dialog exists by the time onCreateView and onResume touch its
 * window.
 */
class SearchDialogFragment : DialogFragment() {
    /**
     * Shared with SearchDialog by reference; a successful search clears and refills it, while a
     * failed one leaves the previous hits in place.
     */
    private val searchResults = mutableListOf<RicercaResult>()
    /**
     * Set true when a request starts and back to false when either listener callback finishes.
     */
    private var loading by mutableStateOf(false)
    /**
     * A non-null value means the popup is shown; both of its buttons set this back to null to hide
     * it.
     */
    private var alertDialog: AlertDialog? by mutableStateOf(null)
    
    // Variabile callback per la navigazione
    var onNavigate: (Int) -> Unit = {}
    
    // Id della pubblicazione
    private var publicationId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With cancellation off, the dialog closes only through the dismiss() calls in the Compose
        // callbacks below.
        isCancelable = false // Previene chiusura accidentale toccando fuori
        
        // Inflate layout con ViewBinding
        val binding = SearchDialogBinding.inflate(inflater, container, false)
        
        // Configura ComposeView con stato disimpegno
        binding.composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        
        // Imposta trasparenza dialog background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        
        // Compose per l'interfaccia utente
        binding.composeView.setContent {
            // Gestore del pulsante indietro (disabilitato)
            BackHandler(enabled = false) {
                dismiss()
            }
            
            // onSearch drops blank keys, so whitespace-only input sends no request; onNavigate
            // dismisses first and then forwards the page number to the caller's callback.
            SearchDialog(
                results = searchResults,
                loading = loading,
                dialog = alertDialog,
                onSearch = { key ->
                    if (key.isNotBlank()) {
                        // Esegui la ricerca con l'ID pubblicazione recuperato
                        search(key, publicationId)
                    }
                },
                onNavigate = { result ->
                    // Naviga alla pagina
                    dismiss()
                    onNavigate(result)
                },
                onClose = {
                    dismiss()
                }
            )
        }
        
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        setDialogSize()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setDialogSize()
    }

    /**
     * Tablets get a fraction of the visible frame, and everything else gets the full frame: a
     * 1200x1900 portrait tablet frame gives 1080x950, and a 1900x1200 landscape one gives
     * 1330x960.
     */
    private fun setDialogSize() {
        dialog?.window?.let { window ->
            activity?.window?.decorView?.let { rootView ->
                if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) {
                    val rect = Rect()
                    rootView.getWindowVisibleDisplayFrame(rect)
                    val screenWidth = rect.right - rect.left
                    val screenHeight = rect.bottom - rect.top
                    
                    val orientation = this.resources.configuration.orientation

                    if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_PORTRAIT) {
                        val width = (screenWidth * 0.9f).toInt()
                        val height = screenHeight / 2
                        window.setLayout(width, height)
                    } else if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        val width = (screenWidth * 0.7f).toInt()
                        val height = (screenHeight * 0.8f).toInt()
                        window.setLayout(width, height)
                    } else {
                        // This branch also covers a tablet whose orientation is neither portrait
                        // nor landscape.
                        window.setLayout(screenWidth, screenHeight)
                    }
                } else {
                    // Se non è ancora stato layoutato, aspetta che lo sia
                    rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            // The listener removes itself first so the resize happens once, not on
                            // every later layout change.
                            view.removeOnLayoutChangeListener(this)
                            
                            val rect = Rect()
                            view.getWindowVisibleDisplayFrame(rect)
                            val screenWidth = rect.right - rect.left
                            val screenHeight = rect.bottom - rect.top
                            
                            // The qualified this is needed because a bare this here would be the
                            // listener object.
                            val orientation = this@SearchDialogFragment.resources.configuration.orientation

                            if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_PORTRAIT) {
                                val width = (screenWidth * 0.9f).toInt()
                                val height = screenHeight / 2
                                window.setLayout(width, height)
                            } else if (Controller.isTablet(activity) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                val width = (screenWidth * 0.7f).toInt()
                                val height = (screenHeight * 0.8f).toInt()
                                window.setLayout(width, height)
                            } else {
                                window.setLayout(screenWidth, screenHeight)
                            }
                        }
                    })
                }
            }
        }
    }
    
    /**
     * Public so the dialog can run a query; it relies on requireContext(), so it must be called
     * while the fragment is attached.
     */
    fun search(ricerca: String, idPubblicazione: String) {
        loading = true
        
        // These keys are the form field names the request sends for the query text and the
        // publication.
        val params = ArrayMap<String, String>().apply {
            put("chiave", ricerca)
            put("id_book", idPubblicazione)
        }

        // Each callback returns early when the fragment is no longer added, since getString and
        // the state fields need a live fragment.
        Post(requireContext(), "https://sync.bookstore.example/sottoscrizione/cerca", params, object : Post.Listener {
            override fun onSuccess(result: String) {
                // A reply that arrives after the dialog has closed has nowhere to show.
                if (!isAdded) return
                try {
                    // An empty or non-numeric id makes toInt throw, which lands in the generic
                    // catch and shows the error popup.
                    val paginePubblicazione = Controller.getPaginePubblicazione(publicationId.toInt())
                    val pubblicazione = Controller.getPubblicazione(idPubblicazione.toInt())

                    val ricercaResponse = ricercaResponseFromJson(result)
                    val ricercaResults = ricercaResponse.toDomainModel(paginePubblicazione, pubblicazione)
                    
                    // Aggiorna la lista dei risultati
                    searchResults.clear()
                    // Clearing before adding keeps only the latest query's hits in the list.
                    searchResults.addAll(ricercaResults)
                    
                } catch (e: JsonSyntaxException) {
                    showAlertDialog(getString(R.string.errore_ricerca))
                } catch (e: Exception) {
                    showAlertDialog(getString(R.string.errore_ricerca))
                } finally {
                    // Running in finally clears the spinner whether parsing succeeded or threw.
                    loading = false
                }
            }

            // Any request failure shows the same search-error message; the reply text is not
            // shown.
            override fun onError(result: String) {
                if (!isAdded) return
                loading = false
                showAlertDialog(getString(R.string.errore_ricerca))
            }
        }).execute()
    }

    /**
     * Assigning a new value replaces any popup that is already showing.
     */
    private fun showAlertDialog(message: String) {
        alertDialog = AlertDialog(
            title = getString(R.string.attenzione),
            msg = message,
            onConfirm = { alertDialog = null },
            onDismiss = { alertDialog = null }
        )
    }

    // Imposta l'id della pubblicazione
    fun setPublicationId(id: String): SearchDialogFragment {
        // Returning this allows chained setup, such as
        // SearchDialogFragment().setPublicationId(id), before the dialog is shown.
        publicationId = id
        return this
    }
}
