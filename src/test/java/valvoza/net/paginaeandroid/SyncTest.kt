/*
 * Robolectric tests run the sync against the stub server. syncDemo runs a sync from the login
 * activity, sometimes with a last-sync value, an expected end message or a hook on the sync
 * dialog. The tests then check table row counts, downloaded files, config fields and the
 * parameters the stub recorded in LAST. The other tests cover incremental updates and deletions
 * with their files, an up-to-date or refused end, the id sent by the UDID service, and the
 * separate image download dialog.
 */
package valvoza.net.paginaeandroid

import android.content.Intent
import android.database.DatabaseUtils
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.businesslogic.Sync
import valvoza.net.paginaeandroid.businesslogic.SyncImmagini
import valvoza.net.paginaeandroid.model.PagDocumenti
import valvoza.net.paginaeandroid.model.PagPagine
import valvoza.net.paginaeandroid.model.PagPubblicazioni
import valvoza.net.paginaeandroid.model.PagUtenti
import valvoza.net.paginaeandroid.sync.SyncParser
import valvoza.net.paginaeandroid.ui.ActivityLogin
import valvoza.net.paginaeandroid.util.OpenUDID_service
import valvoza.net.paginaeandroid.util.Util_immagini
import java.io.File
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * Lazy, so the login activity is only built when a test first uses it, after setUp has run.
     */
    private val act by lazy { Robolectric.buildActivity(ActivityLogin::class.java).setup().get() }

    @Before
    fun setUp() = TestSupport.server()

    @Test
    fun fullSyncWritesEveryClassFirstPagesAndDates() {
        // no pages folder yet: no image, no crash
        assertNull(Util_immagini.getImageBitmapBig("pag_11.jpg"))
        val seen = mutableListOf<String>()
        // The hook records each progress message once, skipping a repeat of the previous one. The
        // last two must be the content download and the sync-finished message.
        syncDemo(act) { s -> s.findViewById<TextView>(R.id.textViewProgresso).doAfterTextChanged { if (seen.lastOrNull() != "$it") seen += "$it" } }
        assertEquals(listOf(R.string.scaricamento_contenuti, R.string.sincronizzazione_terminata).map(act::getString), seen.takeLast(2))

        val tables = listOf("PagCategorie", "PagPubblicazioni", "PagPagine", "PagDocumenti", "PagPagine2Documenti", "PagAree", "PagAree2Elementi", "PagUtenti")
        // Row counts per table, in the same order as the list of names.
        assertEquals(listOf(2L, 3, 8, 5, 5, 7, 10, 2), tables.map { DatabaseUtils.queryNumEntries(Controller.wrapper.manager.db, it) })
        // Of these four image names, only pag_12.jpg is left without content after the sync.
        assertEquals(listOf(true, false, true, true), listOf("pag_11.jpg", "pag_12.jpg", "pag_21.jpg", "pag_31.jpg").map { File(Controller.getFolderPagine(), it).length() > 0 })

        val config = Controller.getConfig()
        assertEquals(1, config.id_utenti)
        // lastCheck and loggato_giorno are stamped with the same value as lastSync.
        assertEquals(listOf(config.lastSync, config.lastSync), listOf(config.lastCheck, config.loggato_giorno))
        // lastSync is parsed with Sync.format and must fall within 60 seconds of now.
        assertTrue(System.currentTimeMillis() - SimpleDateFormat(Sync.format).parse(config.lastSync)!!.time < 60_000)
        // a field the sync line does not carry is saved as SQL NULL, not the text "null"
        assertNull((Controller.wrapper.getUtenteByUsername("demo") as PagUtenti).azienda)
        // a page with an empty bookmark is kept, its bookmark unset
        val page = SyncParser(Controller.wrapper).parse("Pagine||ins||15||1||Retro||pag_15.jpg||5||", act) as PagPagine
        // The trailing empty field leaves segnalibro null, while id_remoto is read as 15.
        assertEquals(listOf(15, null), listOf(page.id_remoto, page.segnalibro))
    }

    @Test
    fun incrementalSyncInsertsUpdatesAndDeletesWithFiles() {
        // The local rows set up here are updated or deleted by the incremental answer.
        Controller.save(PagUtenti().apply { id_remoto = 1; username = "demo" })
        Controller.save(PagPubblicazioni().apply { id_remoto = 3; titolo = "Vecchio" })
        Controller.save(PagPubblicazioni().apply { id_remoto = 4 })
        Controller.save(PagPagine().apply { id_remoto = 41; id_pubblicazioni = 4; immagine = "pag_41.jpg" })
        Controller.save(PagDocumenti().apply { id_remoto = 6; file = "manuale_2024.pdf" })
        val files = listOf(File(Controller.getFolderPagine(), "pag_41.jpg"), File(Controller.getFolderDocumenti(), "manuale_2024.pdf"))
        // Each file's folder is created first, then the file, so the sync has files to remove.
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("x") }

        syncDemo(act, "2025-03-01 00:00:00")
        // The stored last-sync value is sent to the stub as the lastSync parameter.
        assertEquals("2025-03-01 00:00:00", StubServer.LAST["syncbook"]!!["lastSync"])
        // Publication 3 is updated with its new title, and publication 4 is removed along with its
        // page.
        assertEquals(listOf(3 to "Novità 2025"), Controller.getAllPubblicazioni().map { it.id_remoto to it.titolo })
        assertEquals(listOf(13, 14), Controller.getAllPagine().map { it.id_remoto })
        assertEquals(listOf(5), Controller.getAllDocumenti().map { it.id_remoto })
        assertEquals(1, Controller.getPageAreas(13).count { it.id_remoto == 105 })
        // The files of the deleted page and document are gone too.
        assertEquals(listOf(false, false), files.map { it.exists() })
    }

    @Test
    fun upToDateAndRefusedTokenEndWithoutSaving() {
        // A last sync set far ahead ends with the up-to-date message, and no publication is saved.
        val sync = syncDemo(act, "2099-01-01 00:00:00", R.string.app_aggiornata)
        assertEquals(View.INVISIBLE, sync.findViewById<View>(R.id.buttonSincronizzaCancel).visibility)
        assertEquals(0, Controller.getAllPubblicazioni().size)

        Controller.getConfig().apply { token = "sconosciuto"; Controller.save(this) }
        // A new sync with the unknown token ends in the password alert and leaves lastSync as it
        // was.
        Sync(act)
        TestSupport.waitFor("password alert") {
            ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "La password del tuo account non è valida. Correggila dalla gestione sincronizzazioni."
        }
        assertEquals("2099-01-01 00:00:00", Controller.getConfig().lastSync)
    }

    @Test
    fun syncSendsTheUdidTheServiceAnswers() {
        syncDemo(act)
        val binder = Robolectric.setupService(OpenUDID_service::class.java).onBind(Intent())
        val data = Parcel.obtain().apply { writeInt(7) }
        val reply = Parcel.obtain()
        // Transaction code 1 gets back the int written into the request, followed by the id
        // string.
        assertTrue(binder.transact(1, data, reply, 0))
        reply.setDataPosition(0)
        assertEquals(7, reply.readInt())
        val udid = reply.readString()
        assertFalse(udid.isNullOrEmpty())
        // The id the service returns is the one the sync sent to the stub.
        assertEquals(udid, StubServer.LAST["syncbook"]!!["udid"])
    }

    @Test
    fun imagesDialogSavesFirstPagesAndCategoryCoversInTheirFolders() {
        // One first-page image is deleted after the sync, so the image dialog has to download it
        // again.
        syncDemo(act).dismiss()
        File(Controller.getFolderPagine(), "pag_11.jpg").delete()
        val images = SyncImmagini(act, null, null)
        TestSupport.waitFor("images") { images.findViewById<TextView>(R.id.textViewProgresso).text.toString() == act.getString(R.string.sincronizzazione_terminata) }
        val covers = File(Controller.context.filesDir, Controller.NOME_CARTELLA_CATEGORIE)
        assertEquals(listOf(true, true), listOf(File(Controller.getFolderPagine(), "pag_11.jpg"), File(covers, "cat_1.png")).map { it.length() > 0 })
        // The category cover is written to the categories folder only, never to the pages folder.
        assertFalse(File(Controller.getFolderPagine(), "cat_1.png").exists())
    }
}
