package valvoza.net.paginaeandroid

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.ui.ActivityHome
import valvoza.net.paginaeandroid.ui.ActivityLogin

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun emptyDatabaseOpensLoginWhichAlertsMissingUser() {
        val home = Robolectric.buildActivity(ActivityHome::class.java).setup().get()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ActivityLogin::class.java.name, next.component!!.className)

        val login = Robolectric.buildActivity(ActivityLogin::class.java, next).setup().get()
        assertNotNull(login.findViewById(R.id.txt_username))
        assertNotNull(login.findViewById(R.id.txt_password))
        assertEquals(Controller.loadVersione(login), login.findViewById<TextView>(R.id.textViewVersione).text.toString())

        login.findViewById<View>(R.id.btn_login).performClick()
        assertEquals(login.getString(R.string.miss_user), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
