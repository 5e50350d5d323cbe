/*
 * Checks the document viewer under Robolectric against the stub server's demo data. Before each
 * test, the demo user is synced and publications 1 and 2 are downloaded on real pool threads. Each
 * test then asks Controller, from a bare host activity, to show a document or link. It takes the
 * intent that call started and builds the viewer from it. It then checks which view is visible and
 * what share produces, and, for files the viewer does not show itself, the alert, the toast or the
 * external VIEW intent.
 */
package valvoza.net.paginaeandroid

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.ui.ActivityVisualizzazioneDocumenti
import valvoza.net.paginaeandroid.ui.PubblicazioniFragment
import valvoza.net.paginaeandroid.util.DocumentsFileProvider
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    /**
     * The application whose shadow records the activities started through Controller; viewer reads
     * the next one from it.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        // FileProvider keeps the roots it read in a static cache, which outlives each test's files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Runs the demo sync to its end first, because the download tasks below are built from
        // Controller.getPubblicazione.
        syncDemo()
        val tasks = listOf(1, 2).map { PubblicazioniFragment.TaskDownload(app, Controller.getPubblicazione(it), it.toLong(), null) }
        // The thread pool runs both downloads at once on real threads. AsyncTask only turns
        // FINISHED in its completion step on the main looper, so that step runs when waitFor idles
        // the looper between checks.
        tasks.forEach { it.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
        // A task that is not FINISHED within 30 s fails the test with "timed out waiting for
        // download".
        TestSupport.waitFor("download", 30) { tasks.all { it.status == AsyncTask.Status.FINISHED } }
        // Built after the downloads and used only as the context from which Controller starts the
        // viewer.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Runs the viewer from the intent the app started. */
    private fun viewer(): ActivityVisualizzazioneDocumenti {
        // Takes the next recorded start, so each viewer call pairs with the show call just before
        // it; a test that shows three items calls viewer three times.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ActivityVisualizzazioneDocumenti::class.java.name, intent.component!!.className)
        // setup runs create, start and resume, so the viewer has acted on the intent by the time
        // it is returned.
        return Robolectric.buildActivity(ActivityVisualizzazioneDocumenti::class.java, intent).setup().get()
    }
    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private fun ActivityVisualizzazioneDocumenti.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Clicks share and expects a chooser: the intent actually shared is the one wrapped under
     * EXTRA_INTENT, as Intent.createChooser carries it.
     */
    private fun ActivityVisualizzazioneDocumenti.share(): Intent {
        findViewById<View>(R.id.btnCondividi).performClick()
        return shadowOf(this).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }
    /**
     * The expected local copy of a document, used for path and byte comparisons.
     */
    private fun documento(name: String) = File(Controller.getFolderDocumenti(), name)

    @Test
    fun pdfShowsAndIsSharedThroughTheProvider() {
        Controller.showDocumento(host, "scheda_trapano.pdf", 1, "Scheda tecnica trapano")
        val pdf = viewer()
        assertEquals(true, pdf.shown(R.id.pdfView))
        // Page 0 is also currentPage's initial value, so it is the absent alert below that shows
        // the load passed the stub's %PDF check.
        assertEquals(0, pdf.findViewById<PDFView>(R.id.pdfView).currentPage)
        assertEquals("Scheda tecnica trapano", pdf.findViewById<TextView>(R.id.textNomeDocumento).text.toString())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        val send = pdf.share()
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://valvoza.net.paginaeandroid.provider/documenti/scheda_trapano.pdf", uri.toString())
        // Creates and registers the provider with Robolectric's resolver, so the content Uri below
        // can be opened.
        Robolectric.buildContentProvider(DocumentsFileProvider::class.java).create()
        // The shared Uri must resolve back to the very bytes of the downloaded file.
        assertArrayEquals(documento("scheda_trapano.pdf").readBytes(), app.contentResolver.openInputStream(uri)!!.readBytes())
    }

    @Test
    fun videoImageAndLinkShowInTheirViewsAndShareFollowsMail() {
        Controller.showDocumento(host, "video_trapano.mp4", 0, "Video trapano")
        val video = viewer()
        assertEquals(true, video.shown(R.id.video_layout))
        // The VideoView gets the file path directly, not a content Uri.
        assertEquals(documento("video_trapano.mp4").path, shadowOf(video.findViewById<VideoView>(R.id.videoView)).videoPath)
        assertFalse(video.findViewById<View>(R.id.btnCondividi).isEnabled)
        // Video cannot be shared: the button is disabled and dimmed to alpha 0.1.
        assertEquals(0.1f, video.findViewById<View>(R.id.btnCondividi).alpha)

        Controller.showDocumento(host, "foto_tubo.jpg", 1, "Foto tubo")
        val image = viewer()
        // The image is only checked to reach the ImageView, and it can arrive after setup, hence
        // the wait with the default 20 s.
        TestSupport.waitFor("image") { image.findViewById<ImageView>(R.id.touchView).drawable != null }

        Controller.showLink(host, "https://www.example.com/", 1, "Sito del produttore")
        val link = viewer()
        assertEquals("https://www.example.com/", shadowOf(link.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(true, link.shown(R.id.webView))
        // A link is shared as plain text, the URL under EXTRA_TEXT, not as a stream.
        assertEquals("https://www.example.com/", link.share().getCharSequenceExtra(Intent.EXTRA_TEXT).toString())
    }

    @Test
    fun badPdfAlertsAndOtherFilesGoToAnExternalAppOrAToast() {
        Controller.showDocumento(host, "assente.pdf", 0, "Assente")
        viewer()
        // The viewer must answer a PDF load failure, reported through the stub PDFView's onError,
        // with this alert.
        assertEquals("Non possiedi una app adatta ad aprire il file.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        Controller.showDocumento(host, "listino.csv", 1, "Listino prezzi")
        viewer()
        // Robolectric's package manager starts with no activity for VIEW on a csv, so the viewer
        // falls back to a toast.
        assertEquals("Non sono presenti compatibili per l'estensione(csv) del file.", ShadowToast.getTextOfLatestToast())

        val reader = ComponentName("com.example.reader", "com.example.reader.View")
        shadowOf(app.packageManager).addActivityIfNotPresent(reader)
        // Registers a reader that accepts VIEW with the DEFAULT category for any MIME type, so the
        // same csv now resolves to an external app.
        shadowOf(app.packageManager).addIntentFilterForActivity(reader, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") })
        Controller.showDocumento(host, "listino.csv", 1, "Listino prezzi")
        val csv = viewer()
        val open = shadowOf(csv).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The external app is given the provider's content Uri, not a file path.
        assertEquals("content://valvoza.net.paginaeandroid.provider/documenti/listino.csv", open.data.toString())
    }
}
