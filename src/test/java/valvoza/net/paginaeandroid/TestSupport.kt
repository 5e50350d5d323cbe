package valvoza.net.paginaeandroid

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the stub server once and runs the main looper until cond holds (background tasks are real threads). */
object TestSupport {
    fun server() = StubServer.start()

    fun waitFor(what: String, seconds: Int = 20, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}

/** Saves the demo user's config (token of demo/demo/demo, lastSync as given) and runs a Sync from act until its text is end. */
fun syncDemo(act: android.app.Activity, lastSync: String? = null, end: Int = R.string.sincronizzazione_terminata, started: (valvoza.net.paginaeandroid.businesslogic.Sync) -> Unit = {}) =
    valvoza.net.paginaeandroid.model.Config().getConfig(act).run {
        username = "demo"; password = "demo"; company = "demo"; token = "51e66df32124f2bf465809c666b203db"; this.lastSync = lastSync
        valvoza.net.paginaeandroid.businesslogic.Controller.save(this)
        valvoza.net.paginaeandroid.businesslogic.Sync(act).also { started(it); TestSupport.waitFor("sync", 60) { it.findViewById<android.widget.TextView>(R.id.textViewProgresso).text.toString() == act.getString(end) } }
    }

/** Starts the server and runs the demo user's Sync from a plain activity to its end. */
fun syncDemo() {
    TestSupport.server()
    syncDemo(org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()).dismiss()
}
