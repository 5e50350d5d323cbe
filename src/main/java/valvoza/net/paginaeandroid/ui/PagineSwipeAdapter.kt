/*
 * Supplies the page views of a JazzyViewPager, one page image per position, with clickable areas
 * laid over it. instantiateItem inflates a ZoomableView and waits for its first layout. It then
 * decodes a bitmap sized to the view and fits it inside while keeping the aspect ratio. Areas are
 * placed from coordinates that are fractions of the fitted image, and getMarkerDrawable picks an
 * icon for marker-shaped areas. Page taps go to the listener's onPageClicked and area taps go
 * through onClick. Each view is registered with the pager by position, and destroyItem uses that
 * registry to remove it.
 */
package valvoza.net.paginaeandroid.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.viewpager.widget.PagerAdapter

import valvoza.net.paginaeandroid.R
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.jazzyviewpager.JazzyViewPager
import valvoza.net.paginaeandroid.jazzyviewpager.OutlineContainer
import valvoza.net.paginaeandroid.model.PagAree
import valvoza.net.paginaeandroid.model.PagDocumenti
import valvoza.net.paginaeandroid.model.PagPagine
import valvoza.net.paginaeandroid.model.PagPubblicazioni
import valvoza.net.paginaeandroid.util.Util
import valvoza.net.paginaeandroid.util.Util_immagini

/**
 * The adapter is also the shared click listener for every area view; pagesAreas is read with the
 * same position index used for pagine.
 */
class PagineSwipeAdapter(
    // View Pager
    private val mJazzy: JazzyViewPager,
    // Pubblicazione
    private val pubblicazione: PagPubblicazioni,
    // Lista delle pagine
    private val pagine: List<PagPagine>,
    // Areole divise per pagina
    private val pagesAreas: SparseArray<MutableList<PagAree>>,
    private val mListener: Listener?,
    // True se ogni view deve contenere due pagine
    private var duePagine: Boolean,
    // True se le areole sono visibili
    private var visibleArea: Boolean,
) : PagerAdapter(), View.OnClickListener {

    /**
     * Set on each whole page view; a tap is ignored when no listener was supplied.
     */
    private val mPageClickListener = View.OnClickListener {
        if (mListener != null)
            mListener.onPageClicked()
    }

    /**
     * In two-page mode the count is half the pages, rounded up: 7 pages give 7 / 2 = 3, plus 1 for
     * the remainder, so 4; 6 pages give 3.
     */
    override fun getCount(): Int {
        if (!duePagine)
            return pagine.size
        else {
            if (pagine.size % 2 > 0) {
                return pagine.size / 2 + 1
            } else
                return pagine.size / 2
        }
    }

    /**
     * The pager may wrap a page in an OutlineContainer, so in that case the wrapper's first child
     * is compared by identity with the object returned from instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return if (view is OutlineContainer) {
            view.getChildAt(0) === obj
        } else view === obj
    }

    /**
     * The layout is inflated without attaching (attachToRoot false) and is added to the container
     * explicitly at the end, once the layout callback is set up.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mJazzy.context)
        val view = inflater.inflate(R.layout.swipe_layout, container, false) as ZoomableView
        view.setOnClickListener(mPageClickListener)

        val pagina = pagine[position]

        val areoleArray = pagesAreas.get(position)

        val immagine = pagina.immagine

        val immagineView = view.findViewById<ImageView>(R.id.immagine_pagina)
        // The image file name of the page is joined to the pages folder returned by Controller.
        val immaginePath = Controller.getFolderPagine().toString() + "/" + immagine

        // Measured sizes are zero before layout, so decoding, fitting and area placement all wait
        // in doOnLayout, which runs once after the view has been laid out.
        view.doOnLayout {
            // Prendo l'altezza e larghezza della layout
            val parentWidth = it.measuredWidth
            val parentHeight = it.measuredHeight
            // Recupero la dimensione dell'immagine
            val sampleBitmap =
                Util_immagini.decodeSampleBitmap(immaginePath, parentWidth, parentHeight)
            // Calcolo le dimensioni per cui l'immagine non supera larghezza e altezza del layout
            // Ma si adatta ad essa mantenendo il rapporto
            var imageHeight: Float
            var imageWidth: Float
            // The longer side of the bitmap is scaled to fill the parent first and shrunk if the
            // other side overflows. Example: bitmap 600x1200 in parent 500x1500 gives height 1500
            // and width 750; since 750 > 500, height becomes 1500 / 750 * 500 = 1000 and width
            // becomes 500. A square bitmap takes the else branch.
            if (sampleBitmap.height > sampleBitmap.width) {
                imageHeight = parentHeight.toFloat()
                imageWidth = (sampleBitmap.width / sampleBitmap.height.toFloat()) * imageHeight
                if (imageWidth > parentWidth) {
                    imageHeight /= imageWidth
                    imageHeight *= parentWidth
                    imageWidth = parentWidth.toFloat()
                }
            } else {
                // Landscape example: bitmap 1200x600 in parent 1000x300 gives width 1000 and
                // height 500; since 500 > 300, width becomes 1000 / 500 * 300 = 600 and height
                // becomes 300.
                imageWidth = parentWidth.toFloat()
                imageHeight = (sampleBitmap.height / sampleBitmap.width.toFloat()) * imageWidth
                if (imageHeight > parentHeight) {
                    imageWidth /= imageHeight
                    imageWidth *= parentHeight
                    imageHeight = parentHeight.toFloat()
                }
            }
            // The fitted size is truncated to whole pixels; all area positions below use the
            // unrounded float values.
            immagineView.layoutParams.height = imageHeight.toInt()
            immagineView.layoutParams.width = imageWidth.toInt()

            immagineView.setImageBitmap(sampleBitmap)

            // Creo e posiziono le aree/marker
            for (areola in areoleArray) {
                val areolaView = View(view.context)
                try {
                    // Divido l'altezza e la larghezza rimasta sui due lati
                    val spazioHHalf = Math.abs(parentHeight - imageHeight) / 2
                    val spazioWHalf = Math.abs(parentWidth - imageWidth) / 2

                    // Creo il marker
                    if (visibleArea && (areola.forma == FORMA_MARKER || areola.forma == FORMA_MARKER_AUTOMATICO)) {
                        // Setto il click listener sulla areola
                        areolaView.setOnClickListener(this)
                        // Associo al view l'oggetto areola
                        areolaView.tag = areola

                        val areolaParams = RelativeLayout.LayoutParams(
                            (areola.w * imageWidth).toInt(),
                            (areola.h * imageHeight).toInt()
                        )

                        areolaParams.leftMargin = (areola.x * imageWidth + spazioWHalf).toInt()
                        areolaParams.topMargin = (areola.y * imageHeight + spazioHHalf).toInt()
                        areolaView.layoutParams = areolaParams

                        val markerDrawable = getMarkerDrawable(container.context, pubblicazione, areola)
                        if (markerDrawable != null) {
                            val markerView = ImageView(view.context)

                            // Icon size is in raw pixels, smaller on tablets.
                            val iconSize = if (Controller.isTablet(container.context)) 60 else 80

                            val markerParams = RelativeLayout.LayoutParams(iconSize, iconSize)
                            // Centres the icon on the area. With image width 600, offset 200, x =
                            // 0.25, w = 0.5 and icon size 80: 150 + (150 - 40) + 200 = 460, so the
                            // icon centre is at 500, the same as the area centre. iconSize / 2 is
                            // integer division.
                            val paramMarkerLeftMargin =
                                (areola.x * imageWidth + ((areola.w * imageWidth / 2) - (iconSize / 2)) + spazioWHalf).toInt()
                            markerParams.leftMargin = paramMarkerLeftMargin
                            val paramMarkerTopMargin =
                                (areola.y * imageHeight + ((areola.h * imageHeight / 2) - (iconSize / 2)) + spazioHHalf).toInt()
                            markerParams.topMargin = paramMarkerTopMargin
                            markerView.layoutParams = markerParams

                            markerView.setImageDrawable(markerDrawable)

                            // Aggiungo il marker al layout
                            view.addView(markerView)
                        }
                    }

                    // Setto il click listener sulla areola
                    areolaView.setOnClickListener(this)
                    // Associo al view l'oggetto areola
                    areolaView.tag = areola

                    val areolaParams = RelativeLayout.LayoutParams(
                        (areola.w * imageWidth).toInt(),
                        (areola.h * imageHeight).toInt()
                    )

                    areolaParams.leftMargin = (areola.x * imageWidth + spazioWHalf).toInt()
                    areolaParams.topMargin = (areola.y * imageHeight + spazioHHalf).toInt()
                    areolaView.layoutParams = areolaParams

                    // Mostro il contenuto se l'area è da mostrare
                    if (visibleArea && areola.forma == FORMA_AREA) {
                        val areolaDotted = ContextCompat.getDrawable(
                            container.context,
                            R.drawable.bg_area_dotted
                        )
                        areolaView.background = areolaDotted
                    }

                    // Aggiungo l'areola al layout
                    view.addView(areolaView)
                } catch (ex: Exception) {
                    // A failure on one area is logged and the loop continues with the next; a null
                    // message is logged as an empty string.
                    Log.e(TAG, ex.localizedMessage ?: "")
                }
            }
        }
        // Added to container
        container.addView(view)
        // Associate object to position in jazzy
        mJazzy.setObjectForPosition(view, position)
        return view
    }

    /**
     * Returns null when a marker area has no elements, or when a "documento" element points to a
     * document that isn't stored. Otherwise the final when always asks for a drawable. The type
     * comes from the area's own tipo_marker for "marker" shapes, or is derived from its elements
     * for "marker_automatico". Any unset or unknown type gets the zoom icon.
     */
    private fun getMarkerDrawable(context: Context, pubblicazione: PagPubblicazioni, areola: PagAree): Drawable? {
        var tipoMarker: String = ""
        if (areola.forma == FORMA_MARKER) {
            // Verifico che l'areola abbia almeno un elemento
            val areolaElementi = Controller.getPageAreaElements(areola.id_remoto)
            if (areolaElementi.isNullOrEmpty()) return null

            // The document check runs only when the first element is a document, but then every
            // document element in the list must resolve.
            if (areolaElementi[0].tipologia == "documento") {
                // Verifico se la tabella documenti contiene quel file
                for (areolaElemento in areolaElementi) {
                    if (areolaElemento.tipologia == "documento") {
                        // Elemento in documenti: null se non found
                        val documento = Controller.getElementByIdRemoto(
                            PagDocumenti::class.java,
                            areolaElemento.id_elementi
                        ) as PagDocumenti?
                        // Se il documento non esiste
                        if (documento == null) return null
                    }
                }
            }

            // TIPO_MARKER_LINK -> icona simboleggiante un link
            // TIPO_MARKER_ZOOM -> icona simboleggiante una lente di ingrandimento
            // TIPO_MARKER_CARRELLO
            // TIPO_MARKER_VIDEO
            // TIPO_MARKER_DOCUMENTO
            tipoMarker = areola.tipo_marker ?: ""
        } else if (areola.forma == FORMA_MARKER_AUTOMATICO) {
            // Cerco negli elementi dell'areola per recuperare il tipo
            // Verifico che l'areola abbia almeno un elemento
            val areolaElementi = Controller.getPageAreaElements(areola.id_remoto)
            if (areolaElementi.isNullOrEmpty()) return null

            // Se l'elemento dell'areola è di tipo "documento", recupero il tipo di documento
            if (areolaElementi[0].tipologia == "documento") {
                for (areolaElemento in areolaElementi) {
                    if (areolaElemento.tipologia == "documento") {
                        // Elemento in documenti: null se non found
                        val documento = Controller.getElementByIdRemoto(
                            PagDocumenti::class.java,
                            areolaElemento.id_elementi
                        ) as PagDocumenti?
                        // Se il documento non esiste
                        if (documento == null) return null

                        if (!documento.file.isNullOrEmpty()) {
                            // Type 2 -> video
                            val type = Util.getFileExtension(documento.file)
                            if (type == 2)
                                tipoMarker = TIPO_MARKER_VIDEO
                            else
                                tipoMarker = TIPO_MARKER_DOCUMENTO
                        } else if (!documento.link.isNullOrEmpty())
                            tipoMarker = TIPO_MARKER_LINK
                    }
                }
            } else if (areolaElementi[0].tipologia == "articolo") {
                tipoMarker = TIPO_MARKER_CARRELLO
            }
        }

        // Recupero la variante marker dell'areola
        val varianteMarker = if (!TextUtils.isEmpty(areola.variante_marker) && areola.variante_marker != VARIANTE_MARKER_DEFAULT)
            areola.variante_marker
        else
            // Variante marker default pubblicazione
            pubblicazione.variante_marker

        // Within each type a null or unrecognised variant falls back to the light drawable.
        // Unmatched types, including "zoom" and the empty string, use the zoom set.
        return when (tipoMarker) {
            TIPO_MARKER_DOCUMENTO -> when (varianteMarker) {
                VARIANTE_MARKER_LIGHT -> ContextCompat.getDrawable(context, R.drawable.marker_documento_light)
                VARIANTE_MARKER_MEDIUM -> ContextCompat.getDrawable(context, R.drawable.marker_documento_medium)
                VARIANTE_MARKER_DARK -> ContextCompat.getDrawable(context, R.drawable.marker_documento_dark)
                else -> ContextCompat.getDrawable(context, R.drawable.marker_documento_light)
            }
            TIPO_MARKER_VIDEO -> when (varianteMarker) {
                VARIANTE_MARKER_LIGHT -> ContextCompat.getDrawable(context, R.drawable.marker_video_light)
                VARIANTE_MARKER_MEDIUM -> ContextCompat.getDrawable(context, R.drawable.marker_video_medium)
                VARIANTE_MARKER_DARK -> ContextCompat.getDrawable(context, R.drawable.marker_video_dark)
                else -> ContextCompat.getDrawable(context, R.drawable.marker_video_light)
            }
            TIPO_MARKER_LINK -> when (varianteMarker) {
                VARIANTE_MARKER_LIGHT -> ContextCompat.getDrawable(context, R.drawable.marker_link_light)
                VARIANTE_MARKER_MEDIUM -> ContextCompat.getDrawable(context, R.drawable.marker_link_medium)
                VARIANTE_MARKER_DARK -> ContextCompat.getDrawable(context, R.drawable.marker_link_dark)
                else -> ContextCompat.getDrawable(context, R.drawable.marker_link_light)
            }
            TIPO_MARKER_CARRELLO -> when (varianteMarker) {
                VARIANTE_MARKER_LIGHT -> ContextCompat.getDrawable(context, R.drawable.marker_carrello_light)
                VARIANTE_MARKER_MEDIUM -> ContextCompat.getDrawable(context, R.drawable.marker_carrello_medium)
                VARIANTE_MARKER_DARK -> ContextCompat.getDrawable(context, R.drawable.marker_carrello_dark)
                else -> ContextCompat.getDrawable(context, R.drawable.marker_carrello_light)
            }
            else -> when (varianteMarker) {
                VARIANTE_MARKER_LIGHT -> ContextCompat.getDrawable(context, R.drawable.marker_zoom_light)
                VARIANTE_MARKER_MEDIUM -> ContextCompat.getDrawable(context, R.drawable.marker_zoom_medium)
                VARIANTE_MARKER_DARK -> ContextCompat.getDrawable(context, R.drawable.marker_zoom_dark)
                else -> ContextCompat.getDrawable(context, R.drawable.marker_zoom_light)
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The view is looked up through the pager's position registry filled in instantiateItem;
        // obj is not used.
        container.removeView(mJazzy.findViewFromObject(position))
    }

    override fun onClick(v: View) {
        // Only area views are given this listener, and each carries a PagAree tag, so the cast
        // matches them; the click is dropped when there is no listener.
        val areola = v.tag as PagAree
        mListener?.onPageAreaClicked(areola)
    }

    /**
     * Implemented by the host to receive taps on an area or on the page outside the areas.
     */
    interface Listener {
        fun onPageAreaClicked(pageArea: PagAree)
        fun onPageClicked()
    }

    companion object {
        /**
         * Log tag used when placing an area fails.
         */
        private const val TAG = "PagineSwipeAdapter"

        // Area rettangolare indicata da limiti geometrici
        private const val FORMA_AREA = "area"
        // Area indicata da un Marker
        private const val FORMA_MARKER = "marker"
        // Area indicata da un Marker impostato automaticamente dalla tipologia dell'areola
        private const val FORMA_MARKER_AUTOMATICO = "marker_automatico"
        // Varianti marker
        private const val VARIANTE_MARKER_DEFAULT = "default"
        private const val VARIANTE_MARKER_LIGHT = "light"
        private const val VARIANTE_MARKER_MEDIUM = "medium"
        private const val VARIANTE_MARKER_DARK = "dark"
        // Marker link
        private const val TIPO_MARKER_LINK = "link"
        // Marker lente di ingrandimento
        private const val TIPO_MARKER_ZOOM = "zoom"
        // Marker carrello
        private const val TIPO_MARKER_CARRELLO = "carrello"
        // Marker video
        private const val TIPO_MARKER_VIDEO = "video"
        // Marker Documento
        private const val TIPO_MARKER_DOCUMENTO = "documento"
    }

}
