/*
 * Shows a publication's index as a list of rows, each with a title and a displayed page number.
 * setList replaces the rows. onCreateViewHolder and onBindViewHolder inflate and fill one holder
 * per row. A tap on a row passes that entry's page, made zero-based, to onIndiceItemClick.
 */
package valvoza.net.paginaeandroid.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import valvoza.net.paginaeandroid.databinding.RigaIndiceBinding
import valvoza.net.paginaeandroid.model.IndicePubblicazione

class AdapterRVIndice :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val indicePubblicazioneList : MutableList<IndicePubblicazione> = mutableListOf()

    /**
     * While this is null, taps on rows are ignored.
     */
    var onIndiceItemClick: ((Int) -> Unit)? = null

    /**
     * Clears the list first and then copies the entries in, so the adapter keeps its own list and
     * later changes to the caller's list do not reach it.
     */
    fun setList(indicePubblicazioneList: List<IndicePubblicazione>) {
        this.indicePubblicazioneList.clear()
        this.indicePubblicazioneList.addAll(indicePubblicazioneList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater : LayoutInflater = LayoutInflater.from(parent.context)
        val binding : RigaIndiceBinding = RigaIndiceBinding.inflate(inflater, parent,false)

        return IndicePubblicazioneViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as IndicePubblicazioneViewHolder).bindRigaIndice(indicePubblicazioneList[position])
        }

    override fun getItemCount(): Int {
        return indicePubblicazioneList.size
    }

    inner class IndicePubblicazioneViewHolder(val binding : RigaIndiceBinding): RecyclerView.ViewHolder(binding.root) {
        fun bindRigaIndice(indicePubblicazione: IndicePubblicazione) {
            // The listener is set again on every bind because holders are reused, so a tap always
            // refers to the entry bound last.
            binding.root.setOnClickListener {
                // The page number is reduced by one before it is passed on; for example, an entry
                // with page 5 reports 4.
                onIndiceItemClick?.invoke(indicePubblicazione.page - 1)
            }

            binding.tvTitoloIndice.text = indicePubblicazione.title
            // The displayed page text is kept apart from page, which is the value used for
            // navigation.
            binding.tvPaginaIndice.text = indicePubblicazione.visiblePageNumber

        }
    }

}
