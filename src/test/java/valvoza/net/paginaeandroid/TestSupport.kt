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

/** Logs the demo user in (stored Config with the demo token) and runs the app's Sync to its end. */
fun syncDemo() {
    TestSupport.server()
    val config = valvoza.net.paginaeandroid.model.Config()
    config.username = "demo"; config.password = "demo"; config.company = "demo"
    config.token = "51e66df32124f2bf465809c666b203db"
    valvoza.net.paginaeandroid.businesslogic.Controller.save(config)
    val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
    val sync = valvoza.net.paginaeandroid.businesslogic.Sync(activity)
    TestSupport.waitFor("sync end", 60) {
        sync.findViewById<android.widget.TextView>(R.id.textViewProgresso).text == activity.getString(R.string.sincronizzazione_terminata)
    }
    sync.dismiss()
}
