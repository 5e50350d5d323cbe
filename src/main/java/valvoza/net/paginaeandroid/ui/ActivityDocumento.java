/*
 * Displays a publication's pages in a swipeable pager with tappable areas, and adds toggleable
 * panels for page thumbnails, the other publications of the same category, an index of bookmarked
 * pages, and the documents attached to the visible pages. onCreate resolves the publication from
 * the intent extra and wires the buttons. loadPubblicazione then loads pages, bookmarks and
 * per-page areas and builds the pager adapter, and reloadData fetches the documents for the
 * current page. Every page change passes through onPageSelected, which updates current and
 * currentRight and calls reloadData again. The thumbnail, publication and document panels share
 * one horizontal RecyclerView, the index has its own layout, and each button's selected state
 * records which panel is open. The cart badge is refreshed by a POST in onResume and after the
 * products dialog reports a change.
 */
package valvoza.net.paginaeandroid.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.businesslogic.Post;
import valvoza.net.paginaeandroid.jazzyviewpager.JazzyViewPager;
import valvoza.net.paginaeandroid.model.IndicePubblicazione;
import valvoza.net.paginaeandroid.model.OrdinamentoIndice;
import valvoza.net.paginaeandroid.model.PagAree;
import valvoza.net.paginaeandroid.model.PagAree2Elementi;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.model.PagPubblicazioni;
import valvoza.net.paginaeandroid.network.model.CarrelloMapperKt;
import valvoza.net.paginaeandroid.network.responses.NumeroCarrelloResponse;
import valvoza.net.paginaeandroid.util.Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Acts both as the pager's page-change listener and as the PagineSwipeAdapter listener, so page
 * clicks and area taps inside the pager come back here.
 */
public class ActivityDocumento extends AppCompatActivity implements ViewPager.OnPageChangeListener, PagineSwipeAdapter.Listener {
    private static final String TAG = "ActivityDocumento";
    /**
     * Publications in the current publication's category. Positions in this list are what
     * changePubblicazioneFromMenu receives and what the publications panel highlights.
     */
    ArrayList<PagPubblicazioni> allPub;
    /**
     * Position shown by the pager. setupPage, onResume and switchAreeVisibili push it back into
     * the pager, and reloadData and preview use it as an index into pagine.
     */
    int current;
    /**
     * Two-page flag passed to PagineSwipeAdapter. It selects the page arithmetic in
     * onPageSelected, changePageFromMenu, refreshLblDocumento and reloadPubblicazione, and
     * setupAdapter resets it to false on every rebuild.
     */
    Boolean duePagine;
    /**
     * Documents attached to the visible page or pages. reloadData refills it, and the documents
     * panel and selectedDocumentoFromArea read it.
     */
    ArrayList<PagDocumenti> docForP;
    /**
     * Index entries for bookmarked pages, cleared and refilled each time a publication loads.
     */
    ArrayList<IndicePubblicazione> indici = new ArrayList<>();
    Boolean isDocumenti;
    Boolean isPreview;
    ArrayList<PagPagine> pagine;
    PagPubblicazioni pubblicazione;
    /**
     * Areas of each page, keyed by the page's position in pagine. The pager adapter receives it.
     */
    SparseArray<List<PagAree>> pagesAreas;
    /**
     * Index of the right-hand page in two-page mode, or -1 when there is none. When it is set,
     * reloadData also asks for that page's documents.
     */
    int currentRight = -1;
    /**
     * Page index chosen from the menu in two-page mode. onPageSelected uses it once to pick the
     * highlighted thumbnail and then resets it to -1.
     */
    int clicked = -1;
    /**
     * Whether page areas are drawn. It is a constructor argument of the pager adapter, so changing
     * it needs a new adapter.
     */
    Boolean areeVisibili = true;
    /**
     * Re-entry guard for onPageAreaClicked. onResume clears it as well, so a tap is accepted again
     * after returning from an opened document.
     */
    Boolean doubleclicked = false;
    //Indice
    ConstraintLayout indiceLayout;
    AdapterRVPagine adapterPagine = null;
    AdapterRVIndice adapterIndice = null;
    //TextView
    TextView lblDocumento, numDocumentiText, badgeCarrello;
    //Layout
    ConstraintLayout bottomBar, containerButton, btnAllegati;
    //Button
    ImageView btnPreview, btnIndice, btnClose, btnAreeVisibili, btnChiudiIndice, btnPubblicazioni, btnCarrello, btnSearch, btnEspandiBottomBar;
    Boolean scompari = true;
    //RecyclerView
    RecyclerView recyclerView;
    RecyclerView indiceRecyclerView;
    //ViewPager
    JazzyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The publication id comes from the "cidPubblicazione" extra with -1 as default.
        // Everything below reads pubblicazione.
        pubblicazione = Controller.getPubblicazione(getIntent().getIntExtra("cidPubblicazione", -1));

        setContentView(R.layout.layout_documenti);

        containerButton = findViewById(R.id.containerButtonDocument);
        //Evita che i tocchi sotto i bottoni attivino la funzione nasconidi/mostra
        final View containerButtonSotto = findViewById(R.id.containerButtonSotto);
        containerButtonSotto.setOnClickListener(view -> {
        });

        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

        btnPubblicazioni = findViewById(R.id.btnPubblcazioniDoc);
        btnAreeVisibili = findViewById(R.id.btnAreeVisibili);
        btnAreeVisibili.setVisibility(View.VISIBLE);

        btnAllegati = findViewById(R.id.allegatiConstraint);

        numDocumentiText = findViewById(R.id.textNumDoc);
        btnPreview = findViewById(R.id.btnPreviewDoc);
        btnClose = findViewById(R.id.buttonCloseDocument);
        lblDocumento = findViewById(R.id.lblDocumenti);

        btnIndice = findViewById(R.id.btnIndice);
        // Stays hidden unless loadPubblicazione finds at least one bookmarked page.
        btnIndice.setVisibility(View.GONE);
        btnChiudiIndice = findViewById(R.id.ivClose);
        btnCarrello = findViewById(R.id.cartButtonDocument);
        badgeCarrello = findViewById(R.id.textNumCart);
        btnCarrello.setVisibility(View.GONE);
        btnCarrello.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), BaseActivity.class);
            intent.putExtra("fragment", BaseActivity.FRAGMENT_CART);
            view.getContext().startActivity(intent);
        });

        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setVisibility(View.GONE);
        btnSearch.setOnClickListener(view -> openRicerca());
        // Only phones get the collapsible bottom bar. On tablets btnEspandiBottomBar and bottomBar
        // stay null, which is why the listener below is guarded; showBottomBar is reached only
        // through that listener.
        if(!Controller.isTablet(this)) {
            btnEspandiBottomBar = findViewById(R.id.btnToggleBottomMenu);
            bottomBar = findViewById(R.id.bottomBarLayout);
            bottomBar.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.recycler_view);
        indiceRecyclerView = findViewById(R.id.indiceRecyclerView);
        // One horizontal list serves the thumbnail, publications and documents panels. Each panel
        // swaps in its own adapter when it opens, and the list starts invisible.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.INVISIBLE);
        indiceRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        indiceLayout = findViewById(R.id.indiceLayout);
        // Clips the index panel's children to the view's outline.
        indiceLayout.setClipToOutline(true);
        indiceLayout.setVisibility(View.INVISIBLE);

        if (btnEspandiBottomBar != null) {
            btnEspandiBottomBar.setOnClickListener(view -> {
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    showBottomBar(false);
                } else {
                    showBottomBar(true);
                }
            });
        }

        btnChiudiIndice.setOnClickListener(view -> {
            indice(false);
        });
        btnIndice.setOnClickListener(view -> indice(true));
        btnPubblicazioni.setOnClickListener(view -> pubblicazioni(true));
        // The flag is flipped first because switchAreeVisibili reads it both to tint the button
        // and to build the new adapter.
        btnAreeVisibili.setOnClickListener(view -> {
            areeVisibili = !areeVisibili;
            switchAreeVisibili();
        });


        btnAllegati.setOnClickListener(view -> allegati(true));
        btnPreview.setOnClickListener(view -> preview(true));
        btnClose.setOnClickListener(view -> finish());

        // Order matters: loadPubblicazione fills pagine and sets current to 0, and reloadData reads
        // both, failing on an empty page list.
        isDocumenti = true;
        isPreview = false;

        // Loaded once per activity. The publications panel and changePubblicazioneFromMenu index
        // into it.
        allPub = Controller.getPubblicazioniOfCategory(pubblicazione.id_categorie);
        loadPubblicazione();
        reloadData();
    }

    /**
     * Builds a new pager adapter over the current pagine and pagesAreas in single-page mode.
     * Called with init true when a publication loads and with false on configuration change, so a
     * rotation keeps the page.
     */
    public void setupAdapter(boolean init) {
        duePagine = false;
        viewPager.setAdapter(new PagineSwipeAdapter(viewPager, pubblicazione, pagine, pagesAreas, this, duePagine, areeVisibili));
        setupPage(init);
    }

    /**
     * init true restarts from the first page; false keeps current, so a rebuild keeps the position.
     */
    private void setupPage(boolean init) {

        if (init) current = 0;

        viewPager.setCurrentItem(current);
    }

    /**
     * currentRight is cleared because the rebuilt adapter is single-page, so later reloadData
     * calls request only the current page's documents.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        if (currentRight != -1) {
            currentRight = -1;
        }
        setupAdapter(false);
        super.onConfigurationChanged(newConfig);
    }

    private void loadPubblicazione() {
        adapterIndice = new AdapterRVIndice();
        // The index adapter's click callback returns an int that is used directly as the pager
        // item; return null satisfies the callback's return type.
        adapterIndice.setOnIndiceItemClick(pubblicazioneIndice -> {
            viewPager.setCurrentItem(pubblicazioneIndice, true);
            return null;
        });

        //Carica le pagina della pubblicazione, gli indici e le aree
        ArrayList<PagPagine> listPag = Controller.getPaginePubblicazione(pubblicazione.id_remoto);
        pagine = listPag;
        indici.clear();
        // Only pages with segnalibro equal to 1 become index entries. Each entry keeps the title,
        // the order and the displayed page number from Util.convertPageNumber.
        for (PagPagine pag : listPag) {
            if (pag.segnalibro == 1) {
                indici.add(new IndicePubblicazione(pag.titolo, pag.ordine, Util.convertPageNumber(pag, pubblicazione)));
            }
        }
        // With no bookmarks the adapter gets no list and btnIndice keeps whatever visibility it
        // already had.
        if (!indici.isEmpty()) {
            // Titles sort case-insensitively for the alphabetical type; any other value sorts by
            // page order.
            if (Objects.equals(pubblicazione.ordinamento_indice, OrdinamentoIndice.Alfabetico.INSTANCE.getType())) {
                indici.sort((a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
            } else {
                indici.sort(Comparator.comparing(IndicePubblicazione::getPage));
            }
            adapterIndice.setList(indici);
            btnIndice.setVisibility(View.VISIBLE);
        }
        // Keys are positions in pagine, obtained through indexOf. Example: with three pages, keys
        // 0, 1 and 2 each hold the result of Controller.getPageAreas for that page's id_remoto.
        pagesAreas = new SparseArray<>(pagine.size());
        for (PagPagine item : pagine) {
            pagesAreas.put(pagine.indexOf(item), Controller.getPageAreas(item.id_remoto));
        }
        // When the publication changes while the publications panel is open, the panel is closed
        // so it does not show the previous selection.
        if (this.btnPubblicazioni.isSelected()) {
            pubblicazioni(false);
        }
        //Setup e show
        setupAdapter(true);
        reloadPubblicazione();
    }

    @Override
    protected void onResume() {
        // Cleared before returning to the page so an area tap is handled again after a document or
        // dialog was opened.
        doubleclicked = false;
        super.onResume();
        viewPager.setCurrentItem(current);
        updateCartNumber();
    }

    /**
     * Collects the remote ids of the current page and, when currentRight is set, of the right-hand
     * page, then fetches their documents. Example: current 4 and currentRight 5 query pagine[4]
     * and pagine[5]. An open documents panel is refreshed, or closed when nothing is found, before
     * the attachment button and count are updated.
     */
    private void reloadData() {
        ArrayList<Integer> pagesID = new ArrayList<>();
        // Precondition: pagine is non-empty and current is a valid index, or get throws.
        pagesID.add(pagine.get(current).id_remoto);
        if (currentRight != -1) {
            Log.d(TAG, "current right: " + currentRight);
            pagesID.add(pagine.get(currentRight).id_remoto);
        }
        docForP = Controller.getDocumentPage(pagesID);
        if (this.btnAllegati.isSelected()) {
            if (docForP.size() <= 0) {
                allegati(false);
            } else {
                reloadViewExtra(true);
            }
        }
        if (docForP.size() == 0) {
            btnAllegati.setVisibility(View.GONE);
            numDocumentiText.setVisibility(View.GONE);
        } else {
            btnAllegati.setVisibility(View.VISIBLE);
            numDocumentiText.setVisibility(View.VISIBLE);
            ((ImageView) btnAllegati.findViewById(R.id.btnAllegatiDoc)).setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
            btnAllegati.setEnabled(true);
            // The count is built by string concatenation because setText with a bare int would be
            // treated as a resource id.
            numDocumentiText.setText("" + docForP.size());
        }
        refreshLblDocumento();
    }

    /**
     * Turns the pager item into a page index through a string round trip: the item plus 1 in
     * single-page mode, or item times 2 plus 1 in two-page mode, then minus 1. Example: with 20
     * pages and 2 covers, item 2 in single mode labels pagine[2] as "title N/18".
     */
    private void refreshLblDocumento() {
        String currentPage;
        if (!duePagine) {
            currentPage = Integer.toString(viewPager.getCurrentItem() + 1);
        } else {
            currentPage = Integer.toString((viewPager.getCurrentItem() * 2) + 1);
        }
        String numeroVisibilePag=  Util.convertPageNumber(this.pagine.get(Integer.parseInt(currentPage) - 1), this.pubblicazione);
        currentPage = pubblicazione.titolo + " " + numeroVisibilePag + "/" + (pagine.size() - this.pubblicazione.numero_copertine);
        lblDocumento.setText(currentPage);
    }

    private void reloadPubblicazione() {
        // In two-page mode currentRight is set only when a page exists after current; otherwise its
        // previous value stays.
        current = viewPager.getCurrentItem();
        if (duePagine) {
            if ((current + 1) < pagine.size()) {
                currentRight = current + 1;
            }
        }
    }

    /**
     * Begin Utility
     **/

    //Tap sull'immagine
    public void imageTap() {
        if (this.btnAllegati.isSelected()) allegati(false);
        if (this.btnPreview.isSelected()) preview(false);
        if (this.btnPubblicazioni.isSelected()) pubblicazioni(false);

        if (containerButton.isShown()) {
            containerButton.setVisibility(View.INVISIBLE);
        } else {
            containerButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true shows the bar with the single-line icon, and false hides it with the two-line icon.
     * Only phones have the bar.
     */
    private void showBottomBar(boolean status) {
        if (status) {
            bottomBar.setVisibility(View.VISIBLE);
            btnEspandiBottomBar.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_linea));
        } else {
            bottomBar.setVisibility(View.GONE);
            btnEspandiBottomBar.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_due_linee));
        }
    }

    //Funzione apri/chiudi preview
    private void preview(boolean fromClick) {
        isDocumenti = false;
        isPreview = true;
        // fromClick is true for a user click, which first closes the other panels. False
        // is the internal call used to close this one.
        if (fromClick) {
            if (this.btnPubblicazioni.isSelected()) pubblicazioni(false);
            if (this.btnAllegati.isSelected()) allegati(false);
            if (this.btnIndice.isSelected()) indice(false);
        }
        // The button's selected state is the open/closed state, so every call toggles the panel.
        if (this.btnPreview.isSelected()) {
            this.btnPreview.setSelected(false);
            this.recyclerView.setVisibility(View.INVISIBLE);
            this.btnPreview.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            this.btnPreview.setSelected(true);
            this.btnPreview.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon_selected), android.graphics.PorterDuff.Mode.SRC_ATOP);
            // Rebuilt on every open so the highlighted thumbnail follows current.
            adapterPagine = new AdapterRVPagine(pagine, this, current, false, pubblicazione);
            recyclerView.setAdapter(adapterPagine);
            recyclerView.scrollToPosition(current);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //Funzione apri/chiudi Indice
    private void indice(boolean fromClick) {
        if (fromClick) {
            if (this.btnAllegati.isSelected()) allegati(false);
            if (this.btnPreview.isSelected()) preview(false);
            if (this.btnPubblicazioni.isSelected()) pubblicazioni(false);
        }
        this.btnPreview.setSelected(false);
        this.btnAllegati.setSelected(false);
        if (this.btnIndice.isSelected()) {
            this.btnIndice.setSelected(false);
            indiceLayout.setVisibility(View.INVISIBLE);
            indiceRecyclerView.setVisibility(View.INVISIBLE);
            this.btnIndice.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            this.btnIndice.setSelected(true);
            this.btnIndice.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
            // The adapter is attached on every open. hideAllLists sets the close button and the
            // layout to GONE, which is why both are made visible again here.
            this.indiceRecyclerView.setAdapter(adapterIndice);
            indiceLayout.setVisibility(View.VISIBLE);
            indiceRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.tvIndice).setVisibility(View.VISIBLE);
            btnChiudiIndice.setVisibility(View.VISIBLE);
        }
    }

    //Funzione apri/chiudi pubbli
    private void pubblicazioni(boolean fromClick) {
        isPreview = false;
        isDocumenti = false;
        if (fromClick) {
            if (this.btnPreview.isSelected()) preview(false);
            if (this.btnAllegati.isSelected()) allegati(false);
            if (this.btnIndice.isSelected()) indice(false);
        }
        this.btnPreview.setSelected(false);
        this.btnAllegati.setSelected(false);

        if (this.btnPubblicazioni.isSelected()) {
            this.btnPubblicazioni.setSelected(false);
            recyclerView.setVisibility(View.INVISIBLE);
            this.btnPubblicazioni.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            this.btnPubblicazioni.setSelected(true);
            this.btnPubblicazioni.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
            // Stays -1 when the current publication is not in allPub; otherwise it keeps the last
            // matching position. intValue is compared because id_remoto is an Integer, and == on
            // two Integer objects compares references, not values.
            int idSel = -1;
            //Cerco l'indice della pubblicazione attuale nelle pubblicazioni
            for (int x = 0; x < allPub.size(); x++) {
                if (allPub.get(x).id_remoto.intValue() == pubblicazione.id_remoto.intValue()) {
                    idSel = x;
                }
            }
            // The list shows the first page of each publication in the category. The true flag
            // asks the adapter for publication mode, not page mode.
            ArrayList<PagPagine> first = Controller.getPrimePagineCategoria(pubblicazione.id_categorie);
            adapterPagine = new AdapterRVPagine(first, this, idSel, true, pubblicazione);
            recyclerView.setAdapter(adapterPagine);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //Funzione apri/chiudi Allegati
    private void allegati(boolean fromClick) {
        isDocumenti = true;
        isPreview = false;
        if (fromClick) {
            if (this.btnPreview.isSelected()) preview(false);
            if (this.btnPubblicazioni.isSelected()) pubblicazioni(false);
            if (this.btnIndice.isSelected()) indice(false);
        }
        if (this.btnAllegati.isSelected()) {
            this.btnAllegati.setSelected(false);
            ((ImageView) this.btnAllegati.findViewById(R.id.btnAllegatiDoc)).getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
            numDocumentiText.setText("" + docForP.size());
            numDocumentiText.bringToFront();
            recyclerView.setVisibility(View.INVISIBLE);

        } else {
            this.btnAllegati.setSelected(true);
            ((ImageView) this.btnAllegati.findViewById(R.id.btnAllegatiDoc)).getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
            AdapterRVDocumenti adapterAllegati = new AdapterRVDocumenti(this, docForP);
            recyclerView.setAdapter(adapterAllegati);
            numDocumentiText.setText("" + docForP.size());
            numDocumentiText.bringToFront();
            recyclerView.setVisibility(View.VISIBLE);
        }
        this.btnPreview.setSelected(false);
        this.btnPubblicazioni.setSelected(false);
    }

    /**
     * Runs on every onPageScrolled callback. Any swipe therefore closes every panel with GONE and
     * resets every button tint to the normal colour.
     */
    private void hideAllLists() {
        isPreview = isDocumenti = false;
        this.btnPreview.setSelected(false);
        ((ImageView) this.btnAllegati.findViewById(R.id.btnAllegatiDoc)).getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
        this.btnAllegati.setSelected(false);
        this.btnPreview.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
        this.btnIndice.setSelected(false);
        this.btnIndice.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
        this.btnPubblicazioni.setSelected(false);
        this.btnPubblicazioni.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.pubblicazioni_menu_icon), android.graphics.PorterDuff.Mode.SRC_ATOP);
        btnChiudiIndice.setVisibility(View.GONE);

        indiceLayout.setVisibility(View.GONE);
        indiceRecyclerView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

    }

    /**
     * Handler eventi
     **/

    public void changePubblicazioneFromMenu(int position) {
        // position is an index in allPub; pages, index, areas and documents are then reloaded in that
        // order.
        pubblicazione = allPub.get(position);
        loadPubblicazione();
        reloadData();
    }

    /**
     * Tints the button with colorPrimary while areas are shown and clears the tint otherwise. A
     * new adapter resets the pager to its first item, so current is reapplied right after.
     */
    private void switchAreeVisibili() {
        Context context = btnAreeVisibili.getContext();
        if (areeVisibili) {
            ColorStateList colorPrimary = AppCompatResources.getColorStateList(context, R.color.colorPrimary);
            ImageViewCompat.setImageTintList(btnAreeVisibili, colorPrimary);
        } else {
            ImageViewCompat.setImageTintList(btnAreeVisibili, null);
        }
        viewPager.setAdapter(new PagineSwipeAdapter(viewPager, pubblicazione, pagine, pagesAreas, this, duePagine, areeVisibili));
        viewPager.setCurrentItem(current);
    }

    public void selectedDocumento(PagDocumenti doc) {
        showDocumento(doc);
    }

    public void showDocumento(PagDocumenti doc) {
        Controller.apriPagineDocumento(this, doc);
    }

    /**
     * Opens the last document in docForP whose id_remoto equals id. With no match, docid stays 0
     * and the first document opens; with an empty docForP, get throws.
     */
    public void selectedDocumentoFromArea(int id) {
        int docid = 0;
        for (int a = 0; a < docForP.size(); a++) {
            if (docForP.get(a).id_remoto == id) {
                docid = a;
            }
        }
        showDocumento(docForP.get(docid));
    }

    /**
     * Only true does anything: it puts a fresh documents adapter into the shared list.
     */
    private void reloadViewExtra(boolean reload) {
        if (reload) { //Contenuto da visualizzare
            AdapterRVDocumenti adapterAllegati = new AdapterRVDocumenti(this, docForP);
            this.recyclerView.setAdapter(adapterAllegati);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int currentPosition) {
        // In two-page mode pager item i holds pages 2i and 2i+1. Example: item 3 holds page indexes 6
        // and 7. When page 2i+1 does not exist, the else branch treats the item index itself as
        // the page.
        if (duePagine && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && ((viewPager.getCurrentItem() * 2) + 1) < pagine.size()) {
            current = (viewPager.getCurrentItem() * 2);
            currentRight = (viewPager.getCurrentItem() * 2) + 1;
            reloadData();
            // x is the thumbnail to highlight. It is the page clicked in the menu when that page
            // is the right-hand one, otherwise the left page. Example: clicked 7 gives item 3,
            // current 6 and x 7, and clicked then returns to -1.
            int x = current;
            if (clicked != -1) {
                if (current != clicked) {
                    x = clicked;
                }
                clicked = -1;
            }
            // The thumbnail adapter is rebuilt only while that panel is open, so its highlight
            // follows the new page.
            if (this.btnPreview.isSelected()) {
                adapterPagine = new AdapterRVPagine(pagine, this, x, false, pubblicazione);
                this.recyclerView.setAdapter(adapterPagine);
            }
        } else {
            // Single-page case: the item index is the page index, and the right-hand page is
            // cleared before documents are reloaded.
            current = viewPager.getCurrentItem();
            currentRight = -1;
            reloadData();
            if (this.btnPreview.isSelected()) {
                adapterPagine = new AdapterRVPagine(pagine, this, current, false, pubblicazione);
                this.recyclerView.setAdapter(adapterPagine);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        hideAllLists();
    }

    @Override
    public void onPageClicked() {
        if (this.btnAllegati.isSelected()) allegati(false);

        if (this.btnPreview.isSelected()) preview(false);
        if (this.btnPubblicazioni.isSelected()) pubblicazioni(false);
        if (this.btnIndice.isSelected()) indice(false);
        if (containerButton.isShown()) {
            containerButton.setVisibility(View.INVISIBLE);
        } else {
            containerButton.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.INVISIBLE);
            indiceRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageAreaClicked(PagAree area) {
        if (!doubleclicked) {
            doubleclicked = true;
            List<PagAree2Elementi> lista = Controller.getPageAreaElements(area.id_remoto);
            if (lista == null || lista.size() < 1) {
                doubleclicked = false;
                return;
            }
            switch (lista.get(0).tipologia) {
                case "articolo":
                    openArticoli(area.id_remoto);
                    break;
                case "documento":
                    ArrayList<PagDocumenti> docs = new ArrayList<>();
                    for (PagAree2Elementi item : lista) {
                        if (item != null && item.tipologia.equals("documento")) {
                            PagDocumenti doc = (PagDocumenti) Controller.getElementByIdRemoto(PagDocumenti.class, item.id_elementi);
                            if (doc != null) docs.add(doc);
                        }
                    }
                    openDocumenti(docs, area.id_remoto);
                    break;
            }
            doubleclicked = false;
        }
    }

    /**
     * The dialog's listener refreshes the cart badge after products are added.
     */
    private void openArticoli(Integer idRemotoArea) {
        new ProductsForPageAreaDialogFragment()
                .setListener(this::updateCartNumber)
                .setIdArea(idRemotoArea)
                .show(getSupportFragmentManager(), "ProductsForPageAreaDialogFragment");
    }

    /**
     * Exactly one document opens directly. Zero or several open the dialog, which loads the
     * documents by area id.
     */
    private void openDocumenti(ArrayList<PagDocumenti> docs, Integer idRemotoArea) {
        if (docs.size() == 1) {
            if (docs.get(0) != null) showDocumento(docs.get(0));
        } else {
            new DocumentsForPageAreaDialogFragment()
                    .setIdRemotoArea(idRemotoArea)
                    .setListener(this::showDocumento)
                    .show(getSupportFragmentManager(), "DocumentsForPageAreaDialogFragment");
        }
    }

    /**
     * On navigation, the last page whose id_remoto matches is used, and its ordine is treated as
     * 1-based: ordine 5 goes to item 4. With no match the pager stays put; return null satisfies
     * the callback's return type.
     */
    private void openRicerca() {
        SearchDialogFragment dialog = new SearchDialogFragment()
                .setPublicationId(String.valueOf(pubblicazione.id_remoto));
        dialog.setOnNavigate((idRemotoPagina) -> {
            PagPagine result = null;
            for (PagPagine pagina : pagine) {
                if (Objects.equals(pagina.id_remoto, idRemotoPagina)) {
                    result = pagina;
                }
            }
            if(result != null) {
                viewPager.setCurrentItem(result.ordine - 1, true);
            }
            return null;
        });

        dialog.show(getSupportFragmentManager(), "RicercaFragment");
    }

    public void changePageFromMenu(int pageIndex) {
        // In two-page mode pageIndex is a page index and the pager item is pageIndex / 2. Example: page 7
        // gives item 3.
        if (!duePagine) {
            current = pageIndex;
        } else {
            clicked = pageIndex;
            current = pageIndex / 2;
            if ((current + 1) < pagine.size()) {
                currentRight = current + 1;
            }
        }
        viewPager.setCurrentItem(current);
    }

    /**
     * Posts an empty parameter map. On success, the badge shows the count and is hidden when the
     * count is 0. A parse failure is swallowed and an error response is ignored, so in both cases
     * the badge keeps its previous value.
     */
    private void updateCartNumber() {
        //Launch post
        ArrayMap<String, String> data = new ArrayMap<>();
        new Post(this, "https://sync.example/sottoscrizione/numerocarrello", data, new Post.Listener() {
            @Override
            public void onSuccess(String result) {
                try {
                    NumeroCarrelloResponse numeroCarrelloResponse = CarrelloMapperKt.numeroCarrelloResponseFromJson(result);
                    if (numeroCarrelloResponse != null && numeroCarrelloResponse.getResult()) {
                        // textNumCart is looked up again instead of reusing badgeCarrello, and the
                        // null check skips the update when the view is missing.
                        TextView total = findViewById(R.id.textNumCart);
                        if (total != null) {
                            total.setText(Integer.toString(numeroCarrelloResponse.getNumber()));
                            //Nasconde badge se il carrello è vuoto
                            if (numeroCarrelloResponse.getNumber() == 0) {
                                total.setVisibility(View.INVISIBLE);
                            } else {
                                total.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onError(String result) {
            }
        }).execute();
    }
}
