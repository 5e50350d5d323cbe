/*
 * Drives the app end to end under Robolectric against the stub server that TestSupport.server
 * starts. It launches ActivityHome, follows each activity it starts, logs in as demo and waits for
 * the sync dialog to finish. It then closes the dialog and goes on to the publications grid in
 * BaseActivity. Each screen's visible texts are printed and compared with expected lists, so a
 * change to a layout's visible texts or to the routing order fails the test.
 */
package valvoza.net.paginaeandroid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.ui.ActivityHome
import valvoza.net.paginaeandroid.ui.ActivityLogin
import valvoza.net.paginaeandroid.ui.BaseActivity

/** The start command: the stub server, then the app from its launcher like a user, printing each screen it reaches. */
@RunWith(RobolectricTestRunner::class)
class AppRunTest {
    /**
     * Collects visible text depth-first in child order. A view that is not shown adds nothing, and
     * neither does its subtree, because isShown is false when any ancestor is hidden.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // An empty TextView falls back to its hint, so empty input fields are listed by their
        // hint; texts that are blank after trimming are dropped.
        v is TextView -> listOfNotNull((v.text.ifEmpty { v.hint ?: "" }).toString().trim().ifEmpty { null })
        else -> emptyList()
    }

    private fun screen(name: String, root: View) = texts(root).also { println("[$name] ${it.joinToString(" | ")}") }

    /**
     * Takes the next intent the previous activity started and asserts its target class. It then
     * builds the next activity from that same intent, so any extras reach the new activity as they
     * would on a device.
     */
    private fun <T : Activity> open(cls: Class<T>, from: Activity): T {
        val next: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    @Test
    fun loginSyncAndPublicationsGrid() {
        TestSupport.server()
        val home = Robolectric.buildActivity(ActivityHome::class.java).setup().get()
        screen("ActivityHome (no layout, routes)", home.window.decorView)
        val login = open(ActivityLogin::class.java, home)
        // The last expected text is whatever Controller.loadVersione returns, so this assertion
        // does not need to change when the app version changes.
        assertEquals(listOf("Accedi", "Accedi", Controller.loadVersione(login)), screen("ActivityLogin", login.window.decorView))
        login.findViewById<EditText>(R.id.txt_company).setText("demo")
        login.findViewById<EditText>(R.id.txt_username).setText("demo")
        login.findViewById<EditText>(R.id.txt_password).setText("demo")
        login.findViewById<View>(R.id.btn_login).performClick()

        val end = login.getString(R.string.sincronizzazione_terminata)
        // The sync runs in the background, so the test polls the latest dialog until its progress
        // label shows the end string, using a longer limit of 60.
        TestSupport.waitFor("sync end", 60) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textViewProgresso)?.text == end }
        val sync = ShadowDialog.getLatestDialog()
        assertEquals(listOf(end, login.getString(R.string.chiudi)), screen("Sync", sync.window!!.decorView))
        sync.findViewById<View>(R.id.buttonSincronizzaCancel).performClick()

        // After the sync, ActivityHome is opened again and routes on to BaseActivity. The grid
        // there fills asynchronously, which is why the test waits before comparing titles.
        val home2 = open(ActivityHome::class.java, login)
        screen("ActivityHome (no layout, routes)", home2.window.decorView)
        val grid = open(BaseActivity::class.java, home2)
        TestSupport.waitFor("publications grid") { texts(grid.window.decorView).isNotEmpty() }
        assertEquals(listOf("Cataloghi (2)", "Novità 2025"), screen("BaseActivity", grid.window.decorView))
    }
}
