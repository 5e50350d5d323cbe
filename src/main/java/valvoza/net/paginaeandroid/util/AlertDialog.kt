/*
 * Holds a dialog's title, message and optional dismiss, confirm and cancel callbacks.
 */
package valvoza.net.paginaeandroid.util

data class AlertDialog (
    val title: String = "",
    val msg: String = "",
    val onDismiss: (() -> Unit)? = null,
    val onConfirm: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null)
