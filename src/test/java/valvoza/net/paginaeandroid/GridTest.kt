/*
 * Tests BaseActivity's publication grid after a demo sync. The root shows filled categories and
 * the publications of category zero, a category tile opens its publications, and tapping a
 * publication downloads its pages and documents. Download progress is tracked by the DownloadState
 * each PubblicazioneWrapper holds in CategorieAdapter. Tests find tiles by title text, wait for
 * asynchronous binding and downloads, and check files in Controller's page and document folders.
 * Some tests edit the database directly to create categories without covers, publications without
 * pages or a page image that fails to download.
 */
package valvoza.net.paginaeandroid

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.model.DownloadState
import valvoza.net.paginaeandroid.model.PubblicazioneWrapper
import valvoza.net.paginaeandroid.ui.AutoResizeTextView
import valvoza.net.paginaeandroid.ui.BaseActivity
import valvoza.net.paginaeandroid.ui.CategorieAdapter
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GridTest {
    @Before
    fun setUp() = syncDemo()

    /**
     * The default of -1 opens the root level; a category id opens that category directly.
     */
    private fun open(categoria: Int = -1): BaseActivity {
        val intent = Intent(Controller.context, BaseActivity::class.java).putExtra("categoria", categoria)
        return Robolectric.buildActivity(BaseActivity::class.java, intent).setup().get()
    }
    private fun BaseActivity.grid() = findViewById<RecyclerView>(R.id.grid)
    /**
     * Publication tiles and category tiles keep their titles in different views, so the elvis
     * reads whichever one the child has.
     */
    private fun BaseActivity.titles() = grid().let { g -> (0 until g.childCount).map { g.getChildAt(it) }.map {
        (it.findViewById<TextView>(R.id.titoloPubblicazione) ?: it.findViewById(R.id.nomeCategoriaText)).text.toString() } }
    /**
     * Waits until the title is laid out, then returns the child at the same index it has in
     * titles().
     */
    private fun BaseActivity.tile(title: String): View {
        TestSupport.waitFor(title) { title in titles() }
        return grid().getChildAt(titles().indexOf(title))
    }
    /**
     * Reads the state from the adapter's list rather than from a view, so it reflects the model
     * even before a rebind. first throws if the id is not in the current list.
     */
    private fun BaseActivity.state(id: Int) = (grid().adapter as CategorieAdapter).catPubblicazioni
        .filterIsInstance<PubblicazioneWrapper>().first { it.pubblicazione.id_remoto == id }.state
    /**
     * A downloaded tile hides its download arrow entirely (GONE), and that is how these tests
     * recognise it.
     */
    private fun downloaded(tile: View) = tile.findViewById<View>(R.id.arrowDown).visibility == View.GONE
    private fun pagina(name: String) = File(Controller.getFolderPagine(), name)
    private fun documento(name: String) = File(Controller.getFolderDocumenti(), name)

    @Test
    fun rootShowsFilledCategoriesAndCategoryZeroThenCategoryAndLogo() {
        val base = open()
        // The root grid shows the filled category and publication 3, the only publication in
        // category zero.
        TestSupport.waitFor("grid") { base.grid().childCount == 2 }
        assertEquals(listOf("Cataloghi (2)", "Novità 2025"), base.titles())
        // The default phone configuration gives two columns; tabletLandscapeHasFourColumns checks
        // four on sw600dp-land.
        assertEquals(2, (base.grid().layoutManager as GridLayoutManager).spanCount)
        val category = base.grid().getChildAt(0)
        assertEquals(View.VISIBLE, category.findViewById<View>(R.id.copertinaInside).visibility)
        // A category with a cover shows that image, loaded from the server, and keeps the four
        // quadrant views hidden.
        TestSupport.waitFor("server cover") { category.findViewById<ImageView>(R.id.copertinaInside).drawable is BitmapDrawable }
        assertEquals(View.GONE, category.findViewById<View>(R.id.ivTopleft).visibility)
        assertFalse(downloaded(base.tile("Novità 2025")))
        // The back button is hidden at the root and shown inside a category; both the back button
        // and the logo return to the root.
        assertEquals(View.GONE, base.findViewById<View>(R.id.backButtonMain).visibility)

        category.performClick()
        TestSupport.waitFor("category") { base.titles() == listOf("Catalogo Ferramenta", "Catalogo Giardino") }
        assertEquals(View.VISIBLE, base.findViewById<View>(R.id.backButtonMain).visibility)
        base.findViewById<View>(R.id.backButtonMain).performClick()
        TestSupport.waitFor("back") { base.titles() == listOf("Cataloghi (2)", "Novità 2025") }

        base.tile("Cataloghi (2)").performClick()
        TestSupport.waitFor("category again") { "Catalogo Giardino" in base.titles() }
        base.findViewById<View>(R.id.logo_top).performClick()
        TestSupport.waitFor("root") { base.titles() == listOf("Cataloghi (2)", "Novità 2025") }
        assertEquals(View.GONE, base.findViewById<View>(R.id.backButtonMain).visibility)
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    fun tabletLandscapeHasFourColumns() {
        val base = open()
        TestSupport.waitFor("grid") { base.grid().childCount == 2 }
        assertEquals(4, (base.grid().layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun categoryWithoutCoverShowsTheFirstPagesGrid() {
        // Blanking every category cover makes category tiles fall back to a grid of four
        // first-page images.
        Controller.wrapper.manager.db.execSQL("UPDATE PagCategorie SET copertina = ''")
        // Android creates the manifest's providers at start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "valvoza.net.paginaeandroid.com.squareup.picasso")
        val category = open().tile("Cataloghi (2)")
        assertEquals(View.GONE, category.findViewById<View>(R.id.copertinaInside).visibility)
        for (id in listOf(R.id.ivTopleft, R.id.ivTopright, R.id.ivBottomleft, R.id.ivBottomright))
            assertEquals(View.VISIBLE, category.findViewById<View>(id).visibility)
        // Picasso hands its results to the main thread after a short delay.
        TestSupport.waitFor("first pages") {
            // Each poll advances the main looper clock by 250 ms, so Picasso's delayed delivery
            // gets a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
            category.findViewById<android.widget.ImageView>(R.id.ivTopleft).drawable != null
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun autoResizeTextViewTakesTheLargestSizeThatFits() {
        // For every height from 24 to 45 px, the chosen size must be the largest whose font
        // spacing fits. The current paint's spacing must be at most the height, while a size one
        // pixel larger must exceed it. NATIVE graphics mode supplies real font metrics for this.
        val view = AutoResizeTextView(Controller.context).apply { setSingleLine(); setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f); text = "Catalogo Ferramenta" }
        val larger = TextPaint(view.paint)
        for (height in 24..45) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1000, height)
            larger.textSize = view.textSize + 1
            assertTrue("height $height, size ${view.textSize}", view.paint.fontSpacing <= height && larger.fontSpacing > height)
        }
    }

    @Test
    fun reboundTilesShowOnlyTheirOwnImagesAndPublicationsWithoutPagesBind() {
        Controller.wrapper.manager.db.execSQL("UPDATE PagCategorie SET copertina = ''")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "valvoza.net.paginaeandroid.com.squareup.picasso")
        val base = open()
        val grid = base.grid()
        // Builds a standalone adapter with category 1 followed by its publications, all
        // NotDownloaded. Holders can then be bound and rebound to other positions by hand, the way
        // RecyclerView recycling would.
        val adapter = CategorieAdapter().apply { setList(listOf(Controller.getAllCategorie().first { it.id_remoto == 1 }) +
            Controller.getPubblicazioniOfCategory(1).map { PubblicazioneWrapper(it, DownloadState.NotDownloaded) }) }
        // Creates a fresh holder unless one is given, which lets the test rebind an existing one.
        // It then idles the looper so the loads that were posted can land.
        fun bind(position: Int, holder: RecyclerView.ViewHolder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(position))) =
            holder.also { adapter.onBindViewHolder(it, position); shadowOf(Looper.getMainLooper()).idle() }
        val category = bind(0)
        val cell = category.itemView.findViewById<ImageView>(R.id.ivTopright)
        TestSupport.waitFor("second quadrant") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250)); cell.drawable != null }
        val tile = bind(1).also { base.addContentView(it.itemView, ViewGroup.LayoutParams(400, 400)) } // attached, so posts run
        val cover = tile.itemView.findViewById<com.google.android.material.imageview.ShapeableImageView>(R.id.copertina)
        assertTrue(cover.drawable is BitmapDrawable)

        // Once publication 2 has no pages, rebinding the category holder must clear the second
        // quadrant instead of keeping the bitmap loaded earlier.
        Controller.wrapper.manager.db.execSQL("DELETE FROM PagPagine WHERE id_pubblicazioni = 2")
        bind(0, category)
        assertNull(cell.drawable)
        // Binding position 2 into the tile holder must show the placeholder with content padding.
        // Binding position 1 back must reset the padding to zero, so each bind must set both image
        // and padding instead of keeping the earlier look.
        bind(2, tile)
        assertEquals(R.drawable.segnaposto_immagine_big, shadowOf(cover.drawable).createdFromResId)
        assertTrue(cover.contentPaddingLeft > 0)
        bind(1, tile)
        assertEquals(0, cover.contentPaddingLeft)
    }

    @Test
    fun tapDownloadsPagesAndDocumentsWithProgress() {
        val base = open(1)
        val tile = base.tile("Catalogo Ferramenta")
        tile.performClick()
        // The state becomes InDownload as soon as the tile is clicked, before the looper runs; the
        // progress bar appears only after idling.
        assertTrue(base.state(1) is DownloadState.InDownload)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, tile.findViewById<View>(R.id.progressBar).visibility)
        TestSupport.waitFor("downloaded", 30) { base.state(1) == DownloadState.Downloaded }
        assertTrue(downloaded(base.tile("Catalogo Ferramenta")))
        assertEquals(View.GONE, base.tile("Catalogo Ferramenta").findViewById<View>(R.id.progressBar).visibility)
        // All four pages of publication 1 and its three documents must exist as non-empty files.
        for (name in listOf("pag_11.jpg", "pag_12.jpg", "pag_13.jpg", "pag_14.jpg")) assertTrue(name, pagina(name).length() > 0)
        for (name in listOf("scheda_trapano.pdf", "video_trapano.mp4", "listino.csv")) assertTrue(name, documento(name).length() > 0)
        // A finished download no longer has a task in Controller.
        assertNull(Controller.getDownloadTask(1L))
        assertEquals(DownloadState.NotDownloaded, base.state(2))
        // Removing one downloaded document must make the publication count as new again.
        documento("listino.csv").delete()
        assertTrue(Controller.isPubblicazioneNew(1))
    }

    @Test
    fun rootDownloadKeepsTheCategoryOfTheSameId() {
        // Moves publication 1 into category zero, so it appears at the root next to category 1,
        // which has the same id. After the download, the category tile and the publication tile
        // must stay separate, and the category count drops to one.
        Controller.wrapper.manager.db.execSQL("UPDATE PagPubblicazioni SET id_categorie = 0 WHERE id_remoto = 1")
        val base = open()
        base.tile("Catalogo Ferramenta").performClick()
        TestSupport.waitFor("downloaded", 30) { Controller.getDownloadTask(1L) == null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Cataloghi (1)", "Catalogo Ferramenta", "Novità 2025"), base.titles())
        assertTrue(downloaded(base.tile("Catalogo Ferramenta")))
    }

    @Test
    fun downloadAllQueuesRootAndCategoryPublications() {
        val base = open()
        base.tile("Novità 2025")
        base.findViewById<View>(R.id.downloadAll).performClick()
        // downloadAll creates a task for all three publications at once, those at the root and
        // those inside categories.
        for (id in 1L..3L) assertNotNull(Controller.getDownloadTask(id))
        TestSupport.waitFor("all downloaded", 30) { (1L..3L).all { Controller.getDownloadTask(it) == null } }
        // After all three tasks end, no publication counts as new.
        assertTrue(Controller.getAllPubblicazioni().none { Controller.isPubblicazioneNew(it) })
        TestSupport.waitFor("tile") { downloaded(base.tile("Novità 2025")) }
    }

    @Test
    fun downloadGoesOnInTheNextGridAndAFailedOneEndsNotDownloaded() {
        val base = open()
        base.tile("Novità 2025").performClick()
        // Tapping the logo rebuilds the grid while the download is still running, and the new grid
        // must still receive the Downloaded state.
        base.findViewById<View>(R.id.logo_top).performClick()
        TestSupport.waitFor("new grid downloaded", 30) { base.state(3) == DownloadState.Downloaded && downloaded(base.tile("Novità 2025")) }

        // Pointing page 32 to an image name that fails to download makes the next download of
        // publication 3 fail; afterwards the rebuilt grid already reports that publication as
        // NotDownloaded.
        Controller.wrapper.manager.db.execSQL("UPDATE PagPagine SET immagine = 'assente.jpg' WHERE id_remoto = 32")
        base.findViewById<View>(R.id.logo_top).performClick()
        TestSupport.waitFor("grid") { base.state(3) == DownloadState.NotDownloaded }
        base.tile("Novità 2025").performClick()
        TestSupport.waitFor("failed download", 30) { Controller.getDownloadTask(3L) == null }
        shadowOf(Looper.getMainLooper()).idle()
        // After a failed download, the tile goes back to NotDownloaded and keeps its arrow.
        assertEquals(DownloadState.NotDownloaded, base.state(3))
        assertFalse(downloaded(base.tile("Novità 2025")))
    }

    @Test
    fun longPressDeletesADownloadedPublicationButItsCover() {
        val base = open(1)
        // A long press on a publication that is not downloaded opens no dialog.
        base.tile("Catalogo Ferramenta").performLongClick()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        base.tile("Catalogo Ferramenta").performClick()
        TestSupport.waitFor("downloaded", 30) { base.state(1) == DownloadState.Downloaded }

        base.tile("Catalogo Ferramenta").performLongClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(base.getString(R.string.conferma_cancellazione_pubblicazione), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Deleting keeps the first page image, which serves as the cover, and removes every other
        // page and all documents.
        assertTrue(pagina("pag_11.jpg").exists())
        for (name in listOf("pag_12.jpg", "pag_13.jpg", "pag_14.jpg")) assertFalse(name, pagina(name).exists())
        for (name in listOf("scheda_trapano.pdf", "video_trapano.mp4", "listino.csv")) assertFalse(name, documento(name).exists())
        assertEquals(DownloadState.NotDownloaded, base.state(1))
        assertFalse(downloaded(base.tile("Catalogo Ferramenta")))
    }
}
