/*
 * Key function that returns null for every result, whatever its fields hold.
 */
package valvoza.net.paginaeandroid.ui.compose

import valvoza.net.paginaeandroid.model.RicercaResult

object ItemsDefaultKey : (RicercaResult) -> Any? {

    override fun invoke(item: RicercaResult): Any? = null

}
