package valvoza.net.paginaeandroid.ui.compose

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to a Function0's invoke, forwarding the call to the wrapped receiver.
private class SearchDialogInvoker(boundReceiver: Any?) :
    FunctionReferenceImpl(0, boundReceiver, Function0::class.java, "invoke", "invoke()Ljava/lang/Object;", 0),
    Function0<Any?> {
    override fun invoke() = invokeReceiver()
    /**
     * Throws ClassCastException unless the bound receiver is a Function0; whatever that call
     * returns is discarded.
     */
    fun invokeReceiver() {
        (receiver as Function0<*>).invoke()
    }
}
