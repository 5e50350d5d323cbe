/*
 * Tells DiffUtil how to compare the adapter's old and new mixed lists. Two items count as the same
 * only when they have the same type and the same id_remoto. Publications count as unchanged only
 * when both the publication and the state are equal. A new InDownload state adds its percentage as
 * the payload, which CategorieAdapter uses to update only the progress bar.
 */
package valvoza.net.paginaeandroid.ui

import androidx.recyclerview.widget.DiffUtil
import valvoza.net.paginaeandroid.model.DownloadState
import valvoza.net.paginaeandroid.model.PagCategorie
import valvoza.net.paginaeandroid.model.PubblicazioneWrapper

class PubblicazioniDiffUtil(private val oldList: List<Any>,
                            private val newList: List<Any>) : DiffUtil.Callback(){


    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Items of different types never match, so a type change at one id becomes a removal plus
        // an insertion.
        return if(oldItem is PubblicazioneWrapper && newItem is PubblicazioneWrapper){
            oldItem.pubblicazione.id_remoto == newItem.pubblicazione.id_remoto
        }else if(oldItem is PagCategorie && newItem is PagCategorie){
            oldItem.id_remoto == newItem.id_remoto
        } else false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if(oldItem is PubblicazioneWrapper && newItem is PubblicazioneWrapper){
            oldItem.pubblicazione == newItem.pubblicazione && oldItem.state == newItem.state
        }
        else true

    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return if(oldItem is PubblicazioneWrapper && newItem is PubblicazioneWrapper){
            // Any other state returns null, which leads to a full rebind of the publication row.
            if(newItem.state is DownloadState.InDownload){
                newItem.state.percentage
            } else null
        } else null

    }
}
