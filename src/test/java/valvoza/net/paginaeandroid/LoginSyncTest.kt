/*
 * Tests login through ActivityLogin and the Login class against the stub server. A correct login
 * stores the credentials and token, and the sync that follows fills the database. A wrong password
 * keeps existing data, while an unknown company code wipes it. A second Login started from another
 * screen must still run after the first one ends. Results are observed through the sync dialog's
 * progress text and through alert messages.
 */
package valvoza.net.paginaeandroid

import android.widget.EditText
import android.widget.TextView
import androidx.collection.ArrayMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.businesslogic.Login
import valvoza.net.paginaeandroid.model.Config
import valvoza.net.paginaeandroid.ui.ActivityLogin

@RunWith(RobolectricTestRunner::class)
class LoginSyncTest {
    @Before
    fun setUp() = TestSupport.server()

    /**
     * Fills the three fields and taps login, then returns the activity so callers can wait on the
     * dialogs it opens.
     */
    private fun login(company: String, password: String) = Robolectric.buildActivity(ActivityLogin::class.java).setup().get().apply {
        findViewById<EditText>(R.id.txt_username).setText("demo")
        findViewById<EditText>(R.id.txt_password).setText(password)
        findViewById<EditText>(R.id.txt_company).setText(company)
        findViewById<android.view.View>(R.id.btn_login).performClick()
    }

    private fun alerted(message: String) = TestSupport.waitFor(message) {
        // The result is false while no alert exists, so the wait keeps polling until one with this
        // message appears.
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message == message } == true
    }

    @Test
    fun loginSavesTokenAndSyncFillsDatabase() {
        val login = login("demo", "demo")
        TestSupport.waitFor("sync end", 60) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textViewProgresso)?.text ==
                login.getString(R.string.sincronizzazione_terminata)
        }
        val config = Controller.getConfig()
        assertEquals("demo", config.username)
        // The token saved at login is the one CheckUserTest expects the check request to carry.
        assertEquals("51e66df32124f2bf465809c666b203db", config.token)
        assertTrue(config.id_utenti > 0)
        // The demo data holds three publications, so after the sync the database must hold all
        // three.
        assertEquals(3, Controller.getAllPubblicazioni().size)
    }

    @Test
    fun wrongPasswordKeepsDataAndUnknownCompanyWipesIt() {
        syncDemo(Robolectric.buildActivity(ActivityLogin::class.java).setup().get())
        login("demo", "sbagliata")
        alerted("Impossibile salvare. Verifica la correttezza dei dati inseriti!")
        // Even a rejected password is stored in Config, while the synced publications stay
        // untouched.
        assertEquals("sbagliata", Controller.getConfig().password)
        assertEquals(3, Controller.getAllPubblicazioni().size)

        login("nessuna", "demo")
        alerted("Il codice azienda del tuo account non è più valido. Pertanto è stato cancellato, e con esso anche tutti i relativi dati.")
        assertEquals(0, Controller.getAllPubblicazioni().size)
        // An unknown company code removes every publication and resets id_utenti to 0.
        assertEquals(0, Controller.getConfig().id_utenti)
    }

    @Test
    fun loginFromAnotherScreenRunsAgainAfterTheFirstEnds() {
        // Uses a plain Activity, with a Config built from it saved first, so Login runs outside
        // the login screen.
        val act = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        Controller.save(Config().getConfig(act))
        val pairs = ArrayMap<String, String>().apply { put("username", "demo"); put("password", "sbagliata"); put("codice", "demo") }
        // Runs Login twice. Each round must produce a new alert, recognised by being a different
        // instance from the one seen before, so the second Login has to run after the first ends
        // rather than be dropped.
        repeat(2) {
            val before = ShadowAlertDialog.getLatestAlertDialog()
            Login(act, pairs)
            TestSupport.waitFor("login alert") {
                ShadowAlertDialog.getLatestAlertDialog().let { it !== before && shadowOf(it).message == "Impossibile salvare. Verifica la correttezza dei dati inseriti!" }
            }
        }
    }
}
