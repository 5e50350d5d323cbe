package valvoza.net.paginaeandroid

import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.ui.ActivityLogin

@RunWith(RobolectricTestRunner::class)
class LoginSyncTest {
    @Before
    fun setUp() = TestSupport.server()

    @Test
    fun loginSavesTokenAndSyncFillsDatabase() {
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        login.findViewById<EditText>(R.id.txt_username).setText("demo")
        login.findViewById<EditText>(R.id.txt_password).setText("demo")
        login.findViewById<EditText>(R.id.txt_company).setText("demo")
        login.findViewById<android.view.View>(R.id.btn_login).performClick()

        TestSupport.waitFor("sync end", 60) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textViewProgresso)?.text ==
                login.getString(R.string.sincronizzazione_terminata)
        }
        val config = Controller.getConfig()
        assertEquals("demo", config.username)
        assertTrue(config.token.isNotEmpty())
        assertTrue(config.id_utenti > 0)
        assertEquals(3, Controller.getAllPubblicazioni().size)
    }
}
