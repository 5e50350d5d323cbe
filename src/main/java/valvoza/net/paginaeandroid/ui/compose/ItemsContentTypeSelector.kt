/*
 * Maps a list index to a content type by fetching that item and applying the selector.
 */
package valvoza.net.paginaeandroid.ui.compose

import valvoza.net.paginaeandroid.model.RicercaResult

class ItemsContentTypeSelector(
    private val contentType: (RicercaResult) -> Any?,
    private val items: List<RicercaResult>,
) : (Int) -> Any? {

    /**
     * An index outside the items list throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])

}
