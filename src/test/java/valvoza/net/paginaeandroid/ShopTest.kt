/*
 * Robolectric and Compose tests cover the products dialog of a page area, the cart and the search,
 * run against the stub server. setUp logs in through the login screen with the demo credentials
 * and waits for the sync to finish. The Compose UI, hosted in dialogs and fragments, is found by
 * text or semantics through the empty compose rule. After each tap, settle waits until no
 * progress-bar node remains, so every assertion follows the end of the request it started. The
 * stub's CARTS map, keyed by the session token, and LAST, which holds the parameters of the last
 * request of each kind, are cleared in setUp and read as the record of what the app sent.
 */
package valvoza.net.paginaeandroid

import android.content.Intent
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import valvoza.net.paginaeandroid.businesslogic.Controller
import valvoza.net.paginaeandroid.ui.ActivityDocumento
import valvoza.net.paginaeandroid.ui.ActivityLogin
import valvoza.net.paginaeandroid.ui.BaseActivity
import valvoza.net.paginaeandroid.ui.ProductsForPageAreaDialogFragment
import valvoza.net.paginaeandroid.ui.PubblicazioniFragment
import valvoza.net.paginaeandroid.ui.SearchDialogFragment

/** Products of a page area, cart and search (issue 5), on a synced app against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ShopTest {
    /**
     * An empty rule, because the activities are built by Robolectric. It queries whatever Compose
     * roots are showing at the time.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * The key of this session's cart in the stub's CARTS map.
     */
    private val token = "51e66df32124f2bf465809c666b203db"
    /**
     * The stub's cart for the token, read again on each access. The !! fails if no cart exists
     * under that key.
     */
    private val cart get() = StubServer.CARTS[token]!!
    /** The icon-only buttons of the rows: -, + (and the notes button in the cart), in row order. */
    private val iconButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
            /**
             * A node matches only with the Button role and with neither text nor content
             * description, so labelled buttons are left out. The index follows semantics-tree
             * order.
             */
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)

    @Before
    fun setUp() {
        TestSupport.server()
        // a device in touch mode: a dialog's first text field does not take focus by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        // These are maps on StubServer itself and outlive a single test, so they are emptied
        // before each one.
        StubServer.CARTS.clear()
        StubServer.LAST.clear()
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        login.findViewById<EditText>(R.id.txt_username)!!.setText("demo")
        login.findViewById<EditText>(R.id.txt_password)!!.setText("demo")
        login.findViewById<EditText>(R.id.txt_company)!!.setText("demo")
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        // Polls the latest dialog until its progress text equals the sync-finished string, with a
        // limit of 60.
        TestSupport.waitFor("sync end", 60) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textViewProgresso)?.text ==
                    login.getString(R.string.sincronizzazione_terminata)
        }
    }

    /**
     * Opens the reader on publication 1.
     */
    private fun documento(): ActivityDocumento = Robolectric.buildActivity(ActivityDocumento::class.java,
        Intent(ApplicationProvider.getApplicationContext(), ActivityDocumento::class.java).putExtra("cidPubblicazione", 1)).setup().get()

    private fun openProducts(doc: ActivityDocumento) {
        // Calls the area handler directly with area 104 of page 13, without laying out a page. The
        // dialog counts as open once the first product code is shown.
        doc.onPageAreaClicked(Controller.getPageAreas(13).first { it.id_remoto == 104 })
        shown("Cod. VITI-440")
        settle()
    }

    /**
     * Each row is, by position, an id, product code, quantity, unit and notes, as the checks below
     * read them. The cart fragment is chosen through the FRAGMENT_TO_LOAD extra.
     */
    private fun openCart(vararg rows: Array<String>): BaseActivity {
        StubServer.CARTS[token] = rows.toMutableList()
        val base = Robolectric.buildActivity(BaseActivity::class.java, Intent(ApplicationProvider.getApplicationContext(),
            BaseActivity::class.java).putExtra(BaseActivity.FRAGMENT_TO_LOAD, BaseActivity.FRAGMENT_CART)).setup().get()
        shown(base.getString(R.string.carrello))
        settle()
        return base
    }

    /**
     * Saves a different token in the config. The tests then expect the password alert from the
     * next request.
     */
    private fun badSession() = Controller.getConfig().let { it.token = "scaduto"; Controller.save(it) }

    /** Runs the looper until no request keeps the loading overlay up. */
    private fun settle() = TestSupport.waitFor("loading end") {
        // no compose root left (the last dialog closed) counts as settled
        runCatching { compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }.getOrDefault(true)
    }

    /**
     * Searches the unmerged tree, so text inside a merged button also counts.
     */
    private fun shown(text: String) = TestSupport.waitFor(text) { exists(text) }

    private fun exists(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        // onNodeWithText fails if zero or several nodes carry the text, so each tapped label must
        // be unique on screen.
        compose.onNodeWithText(text, useUnmergedTree = true).performClick()
        settle()
    }

    private fun button(i: Int) {
        // In the products dialog each row has -, +, so indices 2 and 3 are the second row. In the
        // cart each row has -, + and notes, so index 3 is the second row's minus.
        compose.onAllNodes(iconButton)[i].performClick()
        settle()
    }

    /**
     * The index counts editable fields in tree order, one quantity field per row.
     */
    private fun quantity(i: Int) = compose.onAllNodes(hasSetTextAction())[i]

    private fun dialogGone(act: FragmentActivity, tag: String) = TestSupport.waitFor("$tag closed") {
        act.supportFragmentManager.findFragmentByTag(tag) == null
    }

    /** Closes the dialog right after send starts its request, then lets the reply arrive (AsyncTasks run in order). */
    private fun closeBeforeReply(act: FragmentActivity, tag: String, send: (DialogFragment) -> Unit) {
        val dialog = act.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        send(dialog)
        dialog.dismissNow()
        // The latch's task is queued on the serial executor behind the request task. When it
        // reaches zero the request's background work is over, and idle then delivers its result to
        // the dismissed dialog.
        val done = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        TestSupport.waitFor("reply") { done.count == 0L }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun badge(act: FragmentActivity, text: String, visibility: Int) = TestSupport.waitFor("badge $text") {
        // A count of zero is shown with the badge INVISIBLE, so both the text and the visibility
        // are checked.
        act.findViewById<TextView>(R.id.textNumCart)!!.let { it.text == text && it.visibility == visibility }
    }

    @Test
    fun productsDialogAddsSelectedRowsToCart() {
        val doc = documento()
        badge(doc, "0", View.INVISIBLE)
        openProducts(doc)
        assertTrue(exists("Cod. TASS-8") && exists("Tasselli nylon 8 mm") && exists("Prezzo un. € 0.08/Pezzo"))
        // One + on an empty TASS-8 row jumps straight to its minimum of 50.
        button(3)
        quantity(1).assertTextEquals("50")
        // 50 pieces at 0.08 give a row total of 4.00.
        assertTrue(exists("€ 4.00"))
        tap(doc.getString(R.string.conferma_aggiungi_articolo))
        shown(doc.getString(R.string.titolo_articoli_aggiunti_carrello))
        assertEquals(listOf("TASS-8", "50", "PZ"), cart.single().toList().subList(1, 4))
        // Only rows with a quantity are sent to the cart, so VITI-440, left at 0, is absent from
        // the request.
        assertTrue(StubServer.LAST["modificacarrello"]!!["prodotti"]!!.let { "TASS-8" in it && "VITI-440" !in it })
        tap("OK")
        dialogGone(doc, "ProductsForPageAreaDialogFragment")
        badge(doc, "1", View.VISIBLE)
    }

    @Test
    fun productsDialogQuantityRulesUnitAndReset() {
        val doc = documento()
        openProducts(doc)
        // TASS-8: minimum 50, package 25
        button(3)
        // The second + adds one package of 25, taking 50 to 75.
        button(3)
        quantity(1).assertTextEquals("75")
        // add and remove keep the quantity as Float text ("100.0"), which castQuantityToInt reads too
        val row = (doc.supportFragmentManager.findFragmentByTag("ProductsForPageAreaDialogFragment") as ProductsForPageAreaDialogFragment).list[1]
        // Both results come from the row's 75: 75 + 25 = 100 and 75 − 25 = 50.
        assertEquals(listOf(100, 50), listOf(row.add(), row.remove()).map { it.castQuantityToInt() })
        button(2)
        quantity(1).assertTextEquals("50")
        // A - from the minimum of 50 would fall below it, so the quantity drops to 0.
        button(2)
        quantity(1).assertTextEquals("0")
        // a typed quantity stays as typed until the field loses focus, 10 characters are ignored
        quantity(0).performTextReplacement("30")
        quantity(0).performTextReplacement("1234567890")
        quantity(0).assertTextEquals("30")
        // The last price request still belongs to TASS-8, from the +/- taps above.
        assertEquals("TASS-8", StubServer.LAST["calcolaprezzo"]!!["prodotto"])
        tap(doc.getString(R.string.aggiungi_articolo))
        // 30 pieces of VITI-440 at 0.05 give 1.50.
        shown("€ 1.50")
        assertEquals("30", StubServer.LAST["calcolaprezzo"]!!["quantita"])
        compose.onAllNodesWithText("Pezzo")[0].performClick()
        tap("Confezione")
        // Switching the unit to Confezione prices the same 30 at 4.50 each: 30 × 4.50 = 135.00.
        shown("€ 135.00")
        assertTrue(exists("Prezzo un. € 4.50/Confezione"))
        // Cancelling resets the row to quantity 0 and its piece price.
        tap(doc.getString(R.string.conferma_annulla_articolo))
        quantity(0).assertTextEquals("0")
        assertTrue(exists("Prezzo un. € 0.05/Pezzo"))
        // nothing selected, also with a field left blank
        quantity(1).performTextReplacement("")
        tap(doc.getString(R.string.conferma_aggiungi_articolo))
        shown(doc.getString(R.string.seleziona_articolo))
        // With no quantity set, no cart request is made.
        assertNull(StubServer.LAST["modificacarrello"])
        tap("OK")
        assertTrue(!exists(doc.getString(R.string.seleziona_articolo)))
    }

    @Test
    fun productsDialogClosesOnServerErrorAndOnBack() {
        val doc = documento()
        openProducts(doc)
        ((doc.supportFragmentManager.findFragmentByTag("ProductsForPageAreaDialogFragment") as DialogFragment).dialog as ComponentDialog)
            .onBackPressedDispatcher.onBackPressed()
        dialogGone(doc, "ProductsForPageAreaDialogFragment")
        badSession()
        doc.onPageAreaClicked(Controller.getPageAreas(13).first { it.id_remoto == 104 })
        // With the bad token the product request fails, and the alert carries the password
        // message. OK then closes the dialog.
        shown("La password del tuo account non è valida. Correggila dalla gestione sincronizzazioni.")
        tap("OK")
        dialogGone(doc, "ProductsForPageAreaDialogFragment")
        // a failed reply to a dialog already closed shows nothing
        doc.onPageAreaClicked(Controller.getPageAreas(13).first { it.id_remoto == 104 })
        shown("La password del tuo account non è valida. Correggila dalla gestione sincronizzazioni.")
        // The list request is made again and the dialog is closed before the reply. The test has
        // no assertion after this, so it only checks that the late reply throws nothing.
        closeBeforeReply(doc, "ProductsForPageAreaDialogFragment") { (it as ProductsForPageAreaDialogFragment).loadList() }
    }

    @Test
    fun cartShowsRowsAndSendsOrder() {
        val base = openCart(arrayOf("c1", "TUBO-25", "2", "PZ", ""), arrayOf("c2", "VITI-440", "200", "PZ", "sfuse"))
        assertTrue(exists("2 " + base.getString(R.string.articoli_nel_carrello)) && exists("Cod. TUBO-25") && exists("sfuse"))
        // The totals add up: TUBO-25 2 × 29.90 = 59.80, plus VITI-440 200 × 0.05 = 10.00, gives
        // 69.80.
        assertTrue(exists("€ 59.80") && exists("€ 10.00") && exists("€ 69.80"))
        badge(base, "2", View.VISIBLE)
        // The send button's label is shown in upper case.
        tap(base.getString(R.string.invia_ordine).uppercase())
        shown(base.getString(R.string.titolo_ordine_inviato))
        // The stub empties the cart once the order is sent.
        assertTrue(cart.isEmpty())
        tap(base.getString(R.string.ok_label))
        // Confirming the order returns the base activity to the publications fragment.
        TestSupport.waitFor("publications") { base.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is PubblicazioniFragment }
        badge(base, "0", View.INVISIBLE)
    }

    @Test
    fun cartEditsAreSavedAndDeletesAskFirst() {
        val base = openCart(arrayOf("c1", "TUBO-25", "1", "PZ", ""), arrayOf("c2", "VITI-440", "100", "PZ", ""))
        // The first row's + saves the new quantity at once.
        button(1)
        assertEquals("2", cart[0][2])
        compose.onAllNodesWithText("Pezzo")[0].performClick()
        tap("Metro")
        // The unit is saved as its code, MT, and the price is recomputed: 2 × 1.30 = 2.60.
        assertEquals(listOf("2", "MT"), cart[0].toList().subList(2, 4))
        assertTrue(exists("€ 2.60") && exists("Prezzo un. € 1.30/Metro"))
        // Robolectric lays a new Compose dialog window out only as its clock moves, so the clock is stepped by
        // hand; once the notes field holds text its layout never settles there, so it is typed and confirmed at once
        compose.mainClock.autoAdvance = false
        compose.onAllNodes(iconButton)[2].performClick()
        repeat(3) { compose.mainClock.advanceTimeBy(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        compose.mainClock.autoAdvance = true
        // The SetText and OnClick actions are invoked directly rather than through
        // performTextInput, for the reason given above.
        val setText = compose.onAllNodes(hasSetTextAction() and hasText(""))[0].fetchSemanticsNode().config[SemanticsActions.SetText].action!!
        val confirm = compose.onNodeWithText("CONFERMA").fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
        setText(AnnotatedString("al mattino"))
        confirm()
        settle()
        assertEquals("al mattino", cart[0][4])
        // a typed 0 asks; OK keeps the row at its minimum
        quantity(0).performTextReplacement("0")
        tap(base.getString(R.string.carrello))
        shown(base.getString(R.string.eliminare_prod_carrello))
        tap(base.getString(R.string.ok_label))
        quantity(0).assertTextEquals("1")
        assertEquals("1", cart[0][2])
        // - below the minimum asks; the cancel button removes the row and reloads
        button(3)
        shown(base.getString(R.string.eliminare_prod_carrello))
        tap(base.getString(R.string.annulla_label))
        assertEquals(listOf("TUBO-25"), cart.map { it[1] })
        shown("1 " + base.getString(R.string.articoli_nel_carrello))
        // a swipe over the row reveals the delete button under it (disabled while hidden)
        val back = compose.onAllNodes(hasClickAction() and isNotEnabled(), useUnmergedTree = true)[0].fetchSemanticsNode().id
        val row = compose.onNode(SemanticsMatcher("row back") { it.id == back }, useUnmergedTree = true)
        row.performTouchInput { swipeLeft() }
        // After the swipe the button is enabled, and it is clicked just inside the row's right
        // edge.
        row.assertIsEnabled().performTouchInput { click(centerRight - Offset(10f, 0f)) }
        shown(base.getString(R.string.eliminare_prod_carrello))
        tap(base.getString(R.string.annulla_label))
        shown(base.getString(R.string.carrello_nessun_articolo))
        assertTrue(cart.isEmpty())
        badge(base, "0", View.INVISIBLE)
        tap(base.getString(R.string.invia_ordine).uppercase())
        shown(base.getString(R.string.carrello_vuoto))
        // An empty cart shows its message and never sends the order request.
        assertNull(StubServer.LAST["inviacarrello"])
    }

    @Test
    fun searchMovesPagerToResultPage() {
        val doc = documento()
        doc.findViewById<View>(R.id.btnSearch)!!.performClick()
        shown(doc.getString(R.string.cerca_qualcosa))
        compose.onNode(hasSetTextAction()).performTextInput("viti")
        tap(doc.getString(R.string.cerca))
        shown("VITI-440")
        // Only the key and publication parameters are compared, out of everything the request
        // sent.
        assertEquals(mapOf("chiave" to "viti", "id_book" to "1"), StubServer.LAST["cerca"]!!.filterKeys { it == "chiave" || it == "id_book" })
        assertTrue(exists("Viti legno 4x40") && exists("Pag. 2"))
        tap("VITI-440")
        dialogGone(doc, "RicercaFragment")
        // Picking the result on page 2 closes the search dialog and moves the pager to item 2.
        assertEquals(2, doc.findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
    }

    @Test
    fun blankSearchSendsNothingAndFailedSearchAlerts() {
        val doc = documento()
        badSession()
        doc.findViewById<View>(R.id.btnSearch)!!.performClick()
        shown(doc.getString(R.string.cerca_qualcosa))
        compose.onNode(hasSetTextAction()).performTextInput("  ")
        tap(doc.getString(R.string.cerca))
        // A query of blanks sends no request.
        assertNull(StubServer.LAST["cerca"])
        compose.onNode(hasSetTextAction()).performTextReplacement("viti")
        tap(doc.getString(R.string.cerca))
        assertEquals("viti", StubServer.LAST["cerca"]!!["chiave"])
        // The next search, made with the bad token, ends in the search-error alert, which vai
        // closes.
        compose.onNode(hasSetTextAction()).performTextInput("viti")
        tap(doc.getString(R.string.cerca))
        shown(doc.getString(R.string.errore_ricerca))
        tap(doc.getString(R.string.vai))
        assertTrue(!exists(doc.getString(R.string.errore_ricerca)))
        // A search is started and the dialog is dismissed before its reply arrives, so the failure
        // meets a closed dialog.
        closeBeforeReply(doc, "RicercaFragment") { (it as SearchDialogFragment).search("viti", "1") }
    }
}
