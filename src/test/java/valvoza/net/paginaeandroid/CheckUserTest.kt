/*
 * Tests the update check, started either by BaseActivity's sync button or on resume, and the
 * controls of the user page. setUp leaves a synced demo app with a fixed lastSync and clears the
 * stub server's recorded checkbook request. Each test can then tell whether the check reached the
 * server and what it sent. A new sync is recognised as a progress dialog other than setUp's one
 * that shows the end string; alerts are matched by their message text.
 */
package valvoza.net.paginaeandroid

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.businesslogic.Sync
import valvoza.net.paginaeandroid.ui.ActivityHome
import valvoza.net.paginaeandroid.ui.ActivityLogin
import valvoza.net.paginaeandroid.ui.ActivityUser
import valvoza.net.paginaeandroid.ui.BaseActivity
import java.text.SimpleDateFormat
import java.util.Date

/** Check (businesslogic/Check.java) from BaseActivity and the user page (ActivityUser). */
@RunWith(RobolectricTestRunner::class)
class CheckUserTest {
    /**
     * The sync dialog from setUp. newSyncEnds and the resume test compare dialogs against it by
     * identity to tell a new sync apart from this one.
     */
    private lateinit var first: Sync

    /** A synced app whose stored lastSync is older than the server's data, so checkbook answers ok. */
    @Before
    fun setUp() {
        TestSupport.server()
        first = syncDemo(Robolectric.buildActivity(ActivityLogin::class.java).setup().get())
        Controller.saveConfLastSync("2025-03-01 00:00:00")
        // Clears any checkbook request that setUp's sync recorded, so a later entry can only come
        // from the test's own check.
        StubServer.LAST.remove("checkbook")
    }

    /**
     * The identity check skips setUp's dialog, which already shows the end text; without it the
     * wait would pass at once.
     */
    private fun newSyncEnds() = TestSupport.waitFor("new sync", 60) {
        ShadowDialog.getLatestDialog().let { it !== first && it.findViewById<TextView>(R.id.textViewProgresso)?.text == it.context.getString(R.string.sincronizzazione_terminata) }
    }

    private fun alerted(message: String) = TestSupport.waitFor(message) {
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == message
    }

    private fun base() = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @Test
    fun syncButtonChecksAndOkStartsSync() {
        val base = base()
        assertNull(StubServer.LAST["checkbook"])
        base.findViewById<View>(R.id.syncButtonMain).performClick()
        newSyncEnds()
        // The check sends the stored lastSync and the token saved at login, which is the same
        // token that loginSavesTokenAndSyncFillsDatabase expects after a demo login.
        assertEquals("2025-03-01 00:00:00", StubServer.LAST["checkbook"]!!["lastSync"])
        assertEquals("51e66df32124f2bf465809c666b203db", StubServer.LAST["checkbook"]!!["token"])
    }

    @Test
    fun resumeChecksAfterFourHoursAndTintsSyncButton() {
        // lastCheck is set five hours back, past the four-hour limit the test name gives, so
        // resuming BaseActivity runs the check by itself. The result only tints the button green
        // and starts no sync; assertSame with first confirms no new dialog appeared.
        Controller.saveConfLastCheck(SimpleDateFormat(Sync.format).format(Date(System.currentTimeMillis() - 5 * 3600_000)))
        val button = base().findViewById<View>(R.id.syncButtonMain)
        val green = ContextCompat.getColor(button.context, R.color.col_verdino)
        TestSupport.waitFor("tinted sync button") { button.backgroundTintList?.defaultColor == green }
        assertSame(first, ShadowDialog.getLatestDialog())
    }

    @Test
    fun cartScreenDownloadAllStartsNothing() {
        val base = Robolectric.buildActivity(BaseActivity::class.java, Intent(Controller.context, BaseActivity::class.java)
            .putExtra(BaseActivity.FRAGMENT_TO_LOAD, BaseActivity.FRAGMENT_CART)).setup().get()
        base.findViewById<View>(R.id.downloadAll).performClick()
        // In the cart fragment, downloadAll queues nothing, so no download task exists for
        // publication 1.
        assertNull(Controller.getDownloadTask(1L))
    }

    @Test
    fun versionTapTogglesTheUpdateMessage() {
        val user = Robolectric.buildActivity(ActivityUser::class.java).setup().get()
        val version = user.findViewById<View>(R.id.textViewVersione)
        // Each tap on the version toggles the update container. With aggiornamento still at its
        // synced value, the "no update" text shows.
        version.performClick()
        assertEquals(View.VISIBLE, user.findViewById<View>(R.id.containerAggiornamento).visibility)
        assertEquals(View.VISIBLE, user.findViewById<View>(R.id.aggiornametoNo).visibility)
        version.performClick()
        assertEquals(View.INVISIBLE, user.findViewById<View>(R.id.containerAggiornamento).visibility)
        // Once aggiornamento is saved as 1, the next tap shows the container for a pending update
        // instead.
        Controller.getConfig().apply { aggiornamento = 1; Controller.save(this) }
        version.performClick()
        assertEquals(View.VISIBLE, user.findViewById<View>(R.id.containerAggiornamentoDaFare).visibility)
    }

    @Test
    fun updatenoRecordsLastCheckAndErrorCodesAlert() {
        val base = base()
        // lastSync is later than setUp's date and lastCheck is very old, so the server reports no
        // update. The app shows an alert and records a new lastCheck. Comparing the two as strings
        // works because the format puts the year first.
        Controller.saveConfLastSync("2025-06-01 12:00:00")
        Controller.saveConfLastCheck("2000-01-01 00:00:00")
        base.findViewById<View>(R.id.syncButtonMain).performClick()
        alerted("Nessun aggiornamento disponibile.")
        assertTrue(Controller.getConfig().lastCheck > "2000-01-01 00:00:00")

        // An unknown token makes the check fail, and the app answers with the invalid-password
        // alert.
        Controller.getConfig().apply { token = "sconosciuto"; Controller.save(this) }
        base.findViewById<View>(R.id.syncButtonMain).performClick()
        alerted("La password del tuo account non è valida. Correggila dalla gestione sincronizzazioni.")
    }

    @Test
    fun userPageShowsUserSyncsAndDeletesAfterConfirmation() {
        val user = Robolectric.buildActivity(ActivityUser::class.java).setup().get()
        assertEquals("Mario Rossi", user.findViewById<TextView>(R.id.textNameDetUser).text.toString())
        assertEquals(Controller.loadVersione(user), user.findViewById<TextView>(R.id.textViewVersione).text.toString())

        // Taps a button, checks the question in the confirmation alert, accepts it, and drains the
        // main looper so the work it posts runs before the next assertion.
        fun confirm(button: Int, question: Int) {
            user.findViewById<View>(button).performClick()
            val alert = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(user.getString(question), shadowOf(alert).message)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        confirm(R.id.sincro, R.string.richiesta_aggiornamento)
        newSyncEnds()

        // Deleting the user removes every publication and starts ActivityHome, which with no user
        // routes on to ActivityLogin.
        confirm(R.id.cancelUser, R.string.richiesta_cancellazione)
        assertEquals(0, Controller.getAllPubblicazioni().size)
        val home = Robolectric.buildActivity(ActivityHome::class.java, shadowOf(user).nextStartedActivity).setup().get()
        assertEquals(ActivityLogin::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // The back button on the user page finishes the activity.
        user.findViewById<View>(R.id.backButtonMain).performClick()
        assertTrue(user.isFinishing)
    }
}
