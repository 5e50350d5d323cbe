/*
 * Fills one RecyclerView with a mixed list of publications (PubblicazioneWrapper) and categories
 * (PagCategorie). getItemViewType picks a holder class for each item. setList computes a diff with
 * PubblicazioniDiffUtil. A change that carries a download percentage as its payload only moves the
 * progress bar and skips the full rebind. Publication holders show the first page from Controller
 * as the cover, dimmed or overlaid according to the download state. Category holders show either a
 * remote cover through Glide or up to four local first pages through Picasso in a two-by-two grid,
 * plus the category name and its publication count. Taps and long taps are handed to the nullable
 * callbacks.
 */
package valvoza.net.paginaeandroid.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.squareup.picasso.Picasso
import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.businesslogic.HttpHandler
import valvoza.net.paginaeandroid.databinding.CategoriaViewCeilBinding
import valvoza.net.paginaeandroid.databinding.PubblicazioneViewCeilBinding
import valvoza.net.paginaeandroid.model.DownloadState
import valvoza.net.paginaeandroid.model.PagCategorie
import valvoza.net.paginaeandroid.model.PagPagine
import valvoza.net.paginaeandroid.model.PagPubblicazioni
import valvoza.net.paginaeandroid.model.PubblicazioneWrapper
import valvoza.net.paginaeandroid.util.Util_immagini
import java.io.File
import java.text.MessageFormat
import kotlin.math.roundToInt

/**
 * View-type codes. Items of any other class get type 0.
 */
private const val TYPE_VIEWHOLDER_PUBBLICAZIONE = 1
private const val TYPE_VIEWHOLDER_CATEGORIA = 2

class CategorieAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Holds items typed as Any. Only PubblicazioneWrapper and PagCategorie items are bound; other
     * items produce a row that is never filled.
     */
    val catPubblicazioni = mutableListOf<Any>()

    var onPubblicazioneItemClick: ((PubblicazioneWrapper) -> Unit)? = null
    var onPubblicazioneItemLongClick: ((PubblicazioneWrapper) -> Unit)? = null
    var onCategoriaItemClick: ((PagCategorie) -> Unit)? = null

    fun setList(catPubblicazioni: List<Any>) {
        // The diff must be computed before clear(), because the callback holds a reference to this
        // same mutable list. The updates are dispatched after the new items are in place, so
        // rebinding reads the new content.
        val result = DiffUtil.calculateDiff(PubblicazioniDiffUtil(this.catPubblicazioni, catPubblicazioni))
        this.catPubblicazioni.clear()
        this.catPubblicazioni.addAll(catPubblicazioni)
        result.dispatchUpdatesTo(this)
    }


    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        val item = catPubblicazioni[position]
        return if (item is PubblicazioneWrapper)
            TYPE_VIEWHOLDER_PUBBLICAZIONE
        else if (item is PagCategorie)
            TYPE_VIEWHOLDER_CATEGORIA
        else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder : RecyclerView.ViewHolder

        val inflater : LayoutInflater = LayoutInflater.from(parent.context)

        when(viewType) {
            TYPE_VIEWHOLDER_CATEGORIA ->{
                viewHolder = CategoriaViewHolder(CategoriaViewCeilBinding.inflate(inflater,parent,false))
            }
            TYPE_VIEWHOLDER_PUBBLICAZIONE ->{
                viewHolder = PubblicazioneViewHolder(PubblicazioneViewCeilBinding.inflate(inflater, parent, false))
            }
            else -> {
                viewHolder = PubblicazioneViewHolder(PubblicazioneViewCeilBinding.inflate(inflater, parent, false))

            }

        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return catPubblicazioni.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(catPubblicazioni[position] is PubblicazioneWrapper) {
            (holder as PubblicazioneViewHolder).bindPubblicazione(catPubblicazioni[position] as PubblicazioneWrapper)
        } else if ( catPubblicazioni[position] is PagCategorie){
            (holder as CategoriaViewHolder).bindCategoria(catPubblicazioni[position] as PagCategorie)
        }
    }

    /**
     * Empty payloads fall back to super, which calls the full two-argument bind. Otherwise the
     * first payload is read as an Int percentage, the only payload PubblicazioniDiffUtil produces.
     * Category items that receive a payload are left as they are.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

        if(payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if(catPubblicazioni[position] is PubblicazioneWrapper) {
                (holder as PubblicazioneViewHolder).bindProgressPercentage(payloads[0] as Int)
            }
        }

    }

    inner class PubblicazioneViewHolder (val binding : PubblicazioneViewCeilBinding) : RecyclerView.ViewHolder(binding.root) {


        fun bindPubblicazione(pubblicazioneWrapper: PubblicazioneWrapper) {
            // Listeners are reattached on each bind because holders are reused for other items.
            binding.root.setOnClickListener {
                onPubblicazioneItemClick?.invoke(pubblicazioneWrapper)
            }

            binding.root.setOnLongClickListener {
                onPubblicazioneItemLongClick?.invoke(pubblicazioneWrapper)
                // Returning true consumes the long press, so an ordinary click does not also fire.
                true
            }

            binding.titoloPubblicazione.text = pubblicazioneWrapper.pubblicazione.titolo

            val idRemoto: Int = pubblicazioneWrapper.pubblicazione.id_remoto
            // A null result and an empty list are treated alike; both lead to the placeholder
            // image.
            val pagine: List<PagPagine>? = Controller.getPrimaPagina(idRemoto)


            if (pagine != null && pagine.size > 0) {
                val bitmap: Bitmap? = Controller.getImagePagina(pagine.get(0))
                binding.copertina.setImageBitmap(bitmap)
                // Clears any padding that this reused holder may still have from a placeholder
                // bind.
                binding.copertina.setContentPadding(0, 0, 0, 0)
            } else {
                binding.copertina.setImageResource(R.drawable.segnaposto_immagine_big)

                // adeguo la dimensione della copertina di default ai fini della proporzione
                // con le copertine

                val padding: Int = Math.ceil((60 * Resources.getSystem().displayMetrics.density).toDouble()).roundToInt()

                // The padding is applied through post, so it runs from the view's message queue
                // after this bind returns.
                binding.copertina.post {

                    binding.copertina.setContentPadding(padding,padding,padding,padding)

                }

            }

            // NotDownloaded shows a dimmed cover with the arrow and no progress bar. Downloaded
            // shows the cover at full opacity with no arrow. InDownload shows the dimmed cover,
            // the shadow overlay, the arrow and the progress bar.
            when(pubblicazioneWrapper.state){
                is DownloadState.NotDownloaded -> {

                    binding.progressBar.visibility = View.GONE
                    binding.copertina.setAlpha(0.4f)
                    binding.viewShadowCopertina.setAlpha(0.0f)
                    binding.arrowDown.setVisibility(View.VISIBLE)

                }

                is DownloadState.Downloaded -> {

                    binding.progressBar.visibility = View.GONE
                    binding.copertina.setAlpha(1.0f)
                    binding.viewShadowCopertina.setAlpha(0.0f)
                    binding.arrowDown.setVisibility(View.GONE)
                }

                is DownloadState.InDownload -> {

                    binding.copertina.setAlpha(0.4f)
                    binding.viewShadowCopertina.setAlpha(0.4f)
                    binding.arrowDown.setVisibility(View.VISIBLE)
                    // Only the bar's visibility is set here. Its value changes only through
                    // bindProgressPercentage, which is reached through a payload.
                    binding.progressBar.visibility = View.VISIBLE

                }

            }



        }

        fun bindProgressPercentage(percentage: Int){

            binding.progressBar.visibility = View.VISIBLE

            // Zero is set directly. Any other value uses the animated setProgress overload.
            if (percentage == 0) {
                binding.progressBar.progress = 0
            }
            else {
                binding.progressBar.setProgress(percentage, true)
            }

        }


    }

    inner class CategoriaViewHolder (val binding : CategoriaViewCeilBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindCategoria(categoria: PagCategorie) {
            binding.root.setOnClickListener {
                onCategoriaItemClick?.invoke(categoria)
            }

            // A null or blank cover leads to the four-quadrant grid built from the category's
            // publications. Any other value is loaded as a remote image into copertinaInside.
            if(categoria.copertina.isNullOrBlank()) {

                binding.ivTopleft.visibility = View.VISIBLE
                binding.ivTopright.visibility = View.VISIBLE
                binding.ivBottomleft.visibility = View.VISIBLE
                binding.ivBottomright.visibility = View.VISIBLE
                binding.copertinaInside.visibility = View.GONE
                // The images are emptied so that a reused holder shows no leftover pictures in
                // quadrants that this category does not fill.
                binding.ivTopleft.setImageDrawable(null)
                binding.ivTopright.setImageDrawable(null)
                binding.ivBottomleft.setImageDrawable(null)
                binding.ivBottomright.setImageDrawable(null)

                val idRemoto: Int = categoria.id_remoto
                val pubblicazioni: List<PagPubblicazioni> =
                    Controller.getPubblicazioniOfCategory(idRemoto)

                val primeImmaginiCopertina: MutableList<PagPagine> = mutableListOf()

                // Caps the count at four. Seven publications give 4 and a loop over 0..3. Two give
                // a loop over 0..1. Zero gives the empty range 0..-1.
                val size: Int = if(pubblicazioni.size > 4)  4 else pubblicazioni.size

                for (x in 0 .. size -1) {
                    val id: Int = pubblicazioni.get(x).id_remoto
                    // Publications without a first page are skipped, so the later ones move up. If
                    // the second has no page, the third one's image goes to the top-right
                    // quadrant.
                    val primaPagina: PagPagine? = Controller.getPrimaPagina(id).firstOrNull()
                    if(primaPagina != null)
                        primeImmaginiCopertina.add(primaPagina)
                }

                if(primeImmaginiCopertina.isNotEmpty()){

                    if (Util_immagini.checkifImageCategoriaExists(categoria.copertina)) {
                        val path =
                            Controller.getFolderCategorie().toString() + "/" + categoria.copertina
                        Picasso.get().load(File(path)).into(binding.copertina)
                    } else {

                        // Position i in the collected list picks a quadrant. A quadrant whose
                        // image file is missing stays empty.
                        for (i in primeImmaginiCopertina.indices) {
                            if(Util_immagini.checkifImageExists(primeImmaginiCopertina.get(i).immagine))
                            {
                                val path = Controller.getFolderPagine().toString() + "/" + primeImmaginiCopertina.get(i).immagine
                                val imageView: ImageView? = when (i) {
                                    0   ->  binding.ivTopleft
                                    1   ->  binding.ivTopright
                                    2   ->  binding.ivBottomleft
                                    3   ->  binding.ivBottomright
                                    else -> {
                                        null
                                    }
                                }

                                if(imageView != null) {
                                    Picasso.get().load(File(path)).into(imageView)
                                }

                            }
                        }
                    }
                }

            } else {

                binding.ivTopleft.visibility = View.GONE
                binding.ivTopright.visibility = View.GONE
                binding.ivBottomleft.visibility = View.GONE
                binding.ivBottomright.visibility = View.GONE
                binding.copertinaInside.visibility = View.VISIBLE

                // The host prefix and the cover name are joined directly, with no separator added.
                val imageUrl = "${HttpHandler.getHostPagineCategorie()}${categoria.copertina}"

                // The same placeholder is shown while loading and if the load fails.
                val requestOptions: RequestOptions = RequestOptions()
                    .centerInside()
                    .placeholder(R.drawable.segnaposto_immagine_big)
                    .error(R.drawable.segnaposto_immagine_big)


                Glide.with(this.itemView.context)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(binding.copertinaInside)

            }

            val idRemoto: Int = categoria.id_remoto
            // The category's publications are queried again to get the count. A count of 0 shows
            // only the name; 3 shows "Nome (3)". MessageFormat formats the number with locale
            // grouping, so 1234 shows as "1,234" in an English locale.
            val countPubblicazioni: Int = Controller.getPubblicazioniOfCategory(idRemoto).size

            if(countPubblicazioni == 0) {
                binding.nomeCategoriaText.text = categoria.nome
            } else {
                binding.nomeCategoriaText.text = MessageFormat.format("{0} ({1})", categoria.nome,
                    countPubblicazioni)
            }

        }
    }
}
