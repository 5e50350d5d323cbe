/*
 * Robolectric tests check what the home activity does on start, depending on the saved
 * configuration. With no user id it clears the local pages and their image files and opens the
 * login screen. With a user it opens the base activity and stores a new version in the config.
 */
package valvoza.net.paginaeandroid

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.model.Config
import valvoza.net.paginaeandroid.model.PagPagine
import valvoza.net.paginaeandroid.ui.ActivityHome
import valvoza.net.paginaeandroid.ui.ActivityLogin
import valvoza.net.paginaeandroid.ui.BaseActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Saves a config with the given user id, a version and a last-sync value. In these tests user
     * id 0 stands for no logged-in user.
     */
    private fun savedConfig(user: Int) = Config().apply { id_utenti = user; versione = "3.0"; lastSync = "2025-03-01 00:00:00"; Controller.save(this) }

    @Test
    fun noUserWipesDataAndOpensLoginWhichAlertsMissingFields() {
        savedConfig(0)
        // A page row and its image file are created so the test can see both removed.
        Controller.save(PagPagine().apply { id_remoto = 11; immagine = "pag_11.jpg" })
        val image = File(Controller.getFolderPagine().apply { mkdirs() }, "pag_11.jpg").apply { writeText("x") }

        val home = Robolectric.buildActivity(ActivityHome::class.java).setup().get()
        // The intent home started is reused below to build the login activity.
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ActivityLogin::class.java.name, next.component!!.className)
        assertEquals(0, Controller.getAllPagine().size)
        assertFalse(image.exists())

        val login = Robolectric.buildActivity(ActivityLogin::class.java, next).setup().get()
        assertNotNull(login.findViewById(R.id.txt_password))
        // The version label shows the value loadVersione returns.
        assertEquals(Controller.loadVersione(login), login.findViewById<TextView>(R.id.textViewVersione).text.toString())

        // With empty fields the first alert names the missing user. Once a username is filled in,
        // the alert names the missing password.
        login.findViewById<View>(R.id.btn_login).performClick()
        assertEquals(login.getString(R.string.miss_user), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        login.findViewById<EditText>(R.id.txt_username).setText("demo")
        login.findViewById<View>(R.id.btn_login).performClick()
        assertEquals(login.getString(R.string.miss_pwd), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun loggedInUserOpensPublicationsAndSavesNewVersion() {
        savedConfig(1)
        val home = Robolectric.buildActivity(ActivityHome::class.java).setup().get()
        assertEquals(BaseActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The older stored version is replaced when the home activity starts.
        assertEquals("3.1.0", Controller.getConfig().versione)
    }
}
