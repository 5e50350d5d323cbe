/*
 * Wraps another no-argument callback and forwards each invocation to it unchanged.
 */
package valvoza.net.paginaeandroid.ui.compose

private class InvokeReceiver(
    private val receiver: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        receiver()
    }

}
