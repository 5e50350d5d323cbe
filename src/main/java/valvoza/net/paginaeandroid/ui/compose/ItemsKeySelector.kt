/*
 * Turns an index into a non-null key by applying the key function to that list item.
 */
package valvoza.net.paginaeandroid.ui.compose

import valvoza.net.paginaeandroid.model.RicercaResult

class ItemsKeySelector(
    private val key: (RicercaResult) -> Any,
    private val items: List<RicercaResult>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])

}
