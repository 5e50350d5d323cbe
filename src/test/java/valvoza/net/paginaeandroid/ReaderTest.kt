/*
 * Robolectric tests drive the publication reader after setUp has run syncDemo. Each test downloads
 * one or more publications with the fragment's download task and opens the reader on a publication
 * id. It then clicks through the reader's views and checks the pager position, the page label, the
 * thumbnail, document and index strips, and the intents the reader starts. The private helpers
 * work as one toolkit. open keeps the activity controller for later lifecycle calls. click drains
 * the main looper so posted UI work has landed before any assertion. page moves the pager and
 * returns that page's view, whose children are then picked out by their PagAree tag or marker
 * drawable.
 */
package valvoza.net.paginaeandroid

import android.content.Intent
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.jazzyviewpager.JazzyViewPager
import valvoza.net.paginaeandroid.model.PagAree
import valvoza.net.paginaeandroid.ui.ActivityDocumento
import valvoza.net.paginaeandroid.ui.ActivityVisualizzazioneDocumenti
import valvoza.net.paginaeandroid.ui.AdapterRVPagine
import valvoza.net.paginaeandroid.ui.PubblicazioniFragment

@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    @Before
    fun setUp() = syncDemo()

    /**
     * Builds one TaskDownload per id and starts all of them on the thread pool so they run side by
     * side. It then blocks in waitFor, with a limit of 30, until every task reports FINISHED.
     */
    private fun download(vararg ids: Int) {
        val tasks = ids.map { PubblicazioniFragment.TaskDownload(Controller.context, Controller.getPubblicazione(it), it.toLong(), null) }
        tasks.forEach { it.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
        TestSupport.waitFor("download", 30) { tasks.all { it.status == AsyncTask.Status.FINISHED } }
    }
    /**
     * Set by open and kept so a test can drive the lifecycle later, as pause().resume() does. It
     * is only valid after open has been called.
     */
    private lateinit var controller: ActivityController<ActivityDocumento>
    /**
     * The id travels as the "cidPubblicazione" extra, and setup() takes the activity through
     * create, start and resume before get() returns it.
     */
    private fun open(id: Int): ActivityDocumento = Robolectric.buildActivity(ActivityDocumento::class.java,
        Intent(Controller.context, ActivityDocumento::class.java).putExtra("cidPubblicazione", id)).also { controller = it }.setup().get()
    /**
     * Runs every task queued on the main looper, so handlers and posts made by a click or a pager
     * move have executed.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * A click only queues some of its effects, so the looper is drained right after it.
     */
    private fun ActivityDocumento.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun ActivityDocumento.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ActivityDocumento.pager() = findViewById<JazzyViewPager>(R.id.viewPager)
    /**
     * Reads only the children currently laid out, not every adapter item, so the lists compared
     * must fit on screen.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    /**
     * Robolectric removes the intent from its queue as it returns it, so each call gives the next
     * started activity.
     */
    private fun ActivityDocumento.started(): Intent = shadowOf(this).nextStartedActivity
    /**
     * Setting currentItem and idling lets the adapter build the page before its view is looked up
     * by position.
     */
    private fun ActivityDocumento.page(item: Int): ViewGroup {
        pager().currentItem = item
        idle()
        return pager().findViewFromObject(item) as ViewGroup
    }
    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }
    /**
     * An area view is recognised by the PagAree stored as its tag. first throws if no child
     * carries that id_remoto.
     */
    private fun ViewGroup.area(id: Int) = children().first { (it.tag as? PagAree)?.id_remoto == id }
    /**
     * Every ImageView child except the page image counts as a marker, and each is reduced to the
     * resource id its drawable was created from.
     */
    private fun ViewGroup.markers() = children().filter { it is ImageView && it.id != R.id.immagine_pagina }
        .map { shadowOf((it as ImageView).drawable).createdFromResId }

    @Test
    fun readerPagesThumbnailsDocumentsIndexStripBarAndClose() {
        download(1)
        val doc = open(1)
        // The pager holds four pages while the label counts three. The cover is lettered A and
        // only the numbered pages enter the total.
        assertEquals(4, doc.pager().adapter!!.count)
        assertEquals("Catalogo Ferramenta A/3", doc.text(R.id.lblDocumenti))
        // The attachments button is hidden on the cover page.
        assertEquals(View.GONE, doc.findViewById<View>(R.id.allegatiConstraint).visibility)

        doc.click(R.id.btnPreviewDoc)
        val strip = doc.findViewById<RecyclerView>(R.id.recycler_view)
        // The strip shows the same labels as the pager: A for the cover, then 1 to 3.
        assertEquals(listOf("A", "1", "2", "3"), strip.texts(R.id.pageNumber))
        strip.getChildAt(1).findViewById<View>(R.id.imgView_preview).performClick()
        assertEquals(1, doc.pager().currentItem)
        assertEquals("Catalogo Ferramenta 1/3", doc.text(R.id.lblDocumenti))
        // The document counter shows the three documents of page 1.
        assertEquals("3", doc.text(R.id.textNumDoc))

        doc.click(R.id.allegatiConstraint)
        // The attachments button swaps the strip's adapter, so the same RecyclerView now lists the
        // page's three documents.
        assertEquals(3, strip.adapter!!.itemCount)
        assertEquals(listOf("Scheda tecnica trapano", "Video trapano"), strip.texts(R.id.titolo).take(2))
        strip.getChildAt(0).performClick()
        val viewer = doc.started()
        assertEquals(ActivityVisualizzazioneDocumenti::class.java.name, viewer.component!!.className)
        assertEquals("scheda_trapano.pdf", viewer.getStringExtra("documento"))
        // The viewer receives the file name and the numeric extension code as extras.
        assertEquals(Controller.EXTENSION_PDF, viewer.getIntExtra("extension", 0))

        doc.click(R.id.btnIndice)
        val index = doc.findViewById<RecyclerView>(R.id.indiceRecyclerView)
        assertEquals(listOf("Copertina", "Utensili", "Minuteria"), index.texts(R.id.tvTitoloIndice))
        assertEquals(listOf("A", "1", "2"), index.texts(R.id.tvPaginaIndice))
        // The third index entry points to page 2, so the pager jumps to item 2 and the counter
        // drops to that page's one document.
        index.getChildAt(2).performClick()
        assertEquals(2, doc.pager().currentItem)
        assertEquals("Catalogo Ferramenta 2/3", doc.text(R.id.lblDocumenti))
        assertEquals("1", doc.text(R.id.textNumDoc))

        doc.click(R.id.btnPubblcazioniDoc)
        // The publications button swaps the strip once more. The second entry is a publication
        // that has not been downloaded.
        assertEquals(2, strip.adapter!!.itemCount)
        strip.getChildAt(1).findViewById<View>(R.id.imgView_preview).performClick()
        // Tapping a publication that is not downloaded only asks to download it, so the label
        // still shows the old page.
        assertEquals(doc.getString(R.string.scaricare_pubblicazione), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals("Catalogo Ferramenta 2/3", doc.text(R.id.lblDocumenti))
        // A holder recycled from the dimmed new publication to the downloaded one is shown in full.
        val covers = strip.adapter as AdapterRVPagine
        // The holder is created and bound by hand, outside layout, so the same holder is bound to
        // both positions in turn.
        val holder = covers.onCreateViewHolder(strip, 0)
        covers.onBindViewHolder(holder, 1)
        assertEquals(0.4f, holder.imageView.alpha)
        covers.onBindViewHolder(holder, 0)
        assertEquals(1f, holder.imageView.alpha)

        // The toggle shows the bottom bar and hides it again on the second click.
        doc.click(R.id.btnToggleBottomMenu)
        assertEquals(View.VISIBLE, doc.findViewById<View>(R.id.bottomBarLayout).visibility)
        doc.click(R.id.btnToggleBottomMenu)
        assertEquals(View.GONE, doc.findViewById<View>(R.id.bottomBarLayout).visibility)
        doc.click(R.id.buttonCloseDocument)
        assertTrue(doc.isFinishing)
    }

    @Test
    fun stripSwitchesToADownloadedPublicationAndAlphabeticIndex() {
        // The index ordering is changed directly in the database before the download, so the
        // reader reads the alphabetic setting.
        Controller.wrapper.manager.db.execSQL("UPDATE PagPubblicazioni SET ordinamento_indice = 'alfabetico' WHERE id_remoto = 1")
        // Both publications are downloaded, so tapping the second one switches to it instead of
        // asking for a download.
        download(1, 2)
        val doc = open(1)
        doc.click(R.id.btnIndice)
        assertEquals(listOf("Copertina", "Minuteria", "Utensili"), doc.findViewById<RecyclerView>(R.id.indiceRecyclerView).texts(R.id.tvTitoloIndice))

        doc.click(R.id.btnPubblcazioniDoc)
        doc.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).findViewById<View>(R.id.imgView_preview).performClick()
        // performClick on a strip item does not drain the looper, so idle is called here.
        idle()
        assertEquals(2, doc.pager().adapter!!.count)
        // The reader now shows the two pages of the second publication, with its own title and
        // page 1 of 2.
        assertEquals("Catalogo Giardino 1/2", doc.text(R.id.lblDocumenti))
        assertEquals(View.GONE, doc.findViewById<View>(R.id.allegatiConstraint).visibility)
    }

    @Test
    fun areasSitAtTheirPlaceWithTheirMarkerAndOpenProductsOrDocuments() {
        download(1)
        val doc = open(1)
        val page = doc.page(1)
        val image = page.findViewById<ImageView>(R.id.immagine_pagina)
        assertNotNull(image.drawable)
        val area = page.area(101)
        val params = area.layoutParams as ViewGroup.MarginLayoutParams
        // Area coordinates are fractions of the displayed image, shifted by half the free width
        // because the image is centred. For example, a page 1000 wide with an image 800 wide gives
        // 0.10 × 800 + 100 = 180.
        assertEquals((0.10f * image.layoutParams.width + (page.width - image.layoutParams.width) / 2f).toInt(), params.leftMargin)
        assertEquals((0.35f * image.layoutParams.width).toInt(), params.width)
        assertNotNull(area.background)
        // A set is compared because the order of the marker children is not part of the check.
        assertEquals(setOf(R.drawable.marker_documento_light, R.drawable.marker_video_dark), page.markers().toSet())

        area.performClick()
        idle()
        // Area 101 opens the products dialog, found by its fragment tag.
        assertNotNull(doc.supportFragmentManager.findFragmentByTag("ProductsForPageAreaDialogFragment"))

        page.area(102).performClick()
        idle()
        val dialog = doc.supportFragmentManager.findFragmentByTag("DocumentsForPageAreaDialogFragment") as DialogFragment
        val list = dialog.requireDialog().findViewById<RecyclerView>(R.id.elements)
        // Area 102 holds more than one document, so it opens a dialog listing them instead of a
        // viewer.
        assertEquals(listOf("Scheda tecnica trapano", "Sito del produttore"), list.texts(R.id.textViewNomeDocumento))
        // After a pause and a resume the list still has one decoration, so resuming does not add a
        // second divider.
        controller.pause().resume()
        idle()
        assertEquals(1, list.itemDecorationCount)
        // The second entry is a link. Opening it starts the viewer with the link extension code
        // and closes the dialog.
        list.getChildAt(1).performClick()
        idle()
        val link = doc.started()
        assertEquals("https://www.example.com/", link.getStringExtra("documento"))
        assertEquals(Controller.EXTENSION_LINK, link.getIntExtra("extension", 0))
        assertNull(doc.supportFragmentManager.findFragmentByTag("DocumentsForPageAreaDialogFragment"))

        // Area 103 opens its video straight in the viewer, with no dialog.
        page.area(103).performClick()
        assertEquals("video_trapano.mp4", doc.started().getStringExtra("documento"))

        assertEquals(listOf(R.drawable.marker_carrello_light), doc.page(2).markers())
        // The areas button hides every marker and the area backgrounds on the pages rebuilt after
        // it. A second click brings back both markers of page 1.
        doc.click(R.id.btnAreeVisibili)
        val hidden = doc.page(1)
        assertEquals(emptyList<Int>(), hidden.markers())
        assertNull(hidden.area(101).background)
        doc.click(R.id.btnAreeVisibili)
        assertEquals(2, doc.page(1).markers().size)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeCountsTheDocumentsOfTheVisiblePage() {
        download(1)
        val doc = open(1)
        // The current page's label and document counter are checked in landscape.
        doc.page(1)
        assertEquals("Catalogo Ferramenta 1/3", doc.text(R.id.lblDocumenti))
        assertEquals("3", doc.text(R.id.textNumDoc))
        doc.click(R.id.btnAreeVisibili)
        // Toggling the areas keeps the pager on the page it was showing.
        assertEquals(1, doc.pager().currentItem)
    }
}
