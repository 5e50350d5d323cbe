/*
 * A single callback through which UI code reports each UIEvent to a handler.
 */
package valvoza.net.paginaeandroid.ui.compose

interface UIListener {

    fun onEvent(event: UIEvent)
}
