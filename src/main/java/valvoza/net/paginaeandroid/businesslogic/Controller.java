/*
 * Keeps the app's shared static state and helpers. startup stores the application Context and
 * builds the database manager and wrapper, so it has to run before any method that reads the
 * database or the files folder. Most data methods only pass through to the wrapper, while a few
 * combine its results: getPrimePagineCategoria, getDocumentPage, isPubblicazioneNew and
 * getNumeroPubblicazioniNonScaricate. A publication counts as still to download when a page image
 * or a page's document file is missing on disk or a download task is registered for it. Documents
 * open either in the in-app viewer through intent extras or in an external app through a
 * FileProvider URI.
 */
package valvoza.net.paginaeandroid.businesslogic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.db.OSDBManager;
import valvoza.net.paginaeandroid.db.OSDBWrapper;
import valvoza.net.paginaeandroid.model.Config;
import valvoza.net.paginaeandroid.model.CosmoElement;
import valvoza.net.paginaeandroid.model.PagAree;
import valvoza.net.paginaeandroid.model.PagAree2Elementi;
import valvoza.net.paginaeandroid.model.PagCategorie;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.model.PagPagine2Documenti;
import valvoza.net.paginaeandroid.model.PagPubblicazioni;
import valvoza.net.paginaeandroid.model.PagUtenti;
import valvoza.net.paginaeandroid.ui.ActivityVisualizzazioneDocumenti;
import valvoza.net.paginaeandroid.ui.PubblicazioniFragment;
import valvoza.net.paginaeandroid.util.Util;
import valvoza.net.paginaeandroid.util.Util_immagini;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Controller {

    /**
     * Both stay null until startup runs. Every database call in this class goes through wrapper,
     * and deleteAllData also reads wrapper.manager.classes.
     */
    @SuppressLint("StaticFieldLeak")
    static OSDBManager manager;
    public static OSDBWrapper wrapper;

    /**
     * This is the application context given to startup. The folder getters build their paths from
     * its files directory.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * These are subfolder names under the app's files directory, joined with "/" by
     * getFolderPagine, getFolderDocumenti and getFolderCategorie.
     */
    public static final String NOME_CARTELLA_PAGINE = "pagine";
    public static final String NOME_CARTELLA_DOCUMENTI = "documenti";
    public static final String NOME_CARTELLA_CATEGORIE = "pubblicazioni_categorie";

    /**
     * Grid sizes for each device class and orientation. For example, a portrait tablet pairs 3
     * lines with 3 elements, and a landscape smartphone pairs 1 line with 3 elements.
     */
    public static final int line_for_row_portrait_tablet = 3;
    public static final int element_for_row_portrait_tablet = 3;
    public static final int line_for_row_landscape_tablet = 2;
    public static final int element_for_row_landscape_tablet = 4;
    public static final int line_for_row_portrait_smartphone = 2;
    public static final int element_for_row_portrait_smartphone = 2;
    public static final int line_for_row_landscape_smartphone = 1;
    public static final int element_for_row_landscape_smartphone = 3;

    private static final String TAG = "Controller";
    public static final int MY_PERMISSION_WRITE_STORAGE = 1;
    /**
     * isStore returns this value, which is fixed at false here.
     */
    private final static boolean store = false;

    /**
     * These are per-class registries. setFields and setFieldsStrings install an empty container,
     * and getFields and getFieldsStrings read it back.
     */
    private static HashMap<Class<?>,HashMap<String,Field>> element_fields = new HashMap<>();
    private static HashMap<Class<?>,ArrayList<String[]>> element_strings = new HashMap<>();

    /**
     * Maps a publication id to its running download task. getNumeroPubblicazioniNonScaricate
     * counts any publication with an entry here as not yet downloaded.
     */
    private static final HashMap<Long, PubblicazioniFragment.TaskDownload> inDownload = new HashMap<>();

    /**
     * Codes sent as the PASSING_EXTENSION extra. When Util.getFileExtension returns
     * EXTENSION_GENERIC, showDocumento hands the file to an external app instead of the viewer.
     */
    public static final int EXTENSION_PDF = 1;
    public static final int EXTENSION_VIDEO = 2;
    public static final int EXTENSION_IMMAGINE = 3;
    public static final int EXTENSION_LINK = 4;
    public static final int EXTENSION_GENERIC = 5;
    public static final int EXTENSION_DOCUMENTO = 6;

    /**
     * Keys for intent extras. showLink and showDocumento fill PASSING_DOCUMENTO,
     * PASSING_EXTENSION, PASSING_ENABLE_SHARE and PASSING_TITLE_DOCUMENT.
     */
    public static final String PASSING_PDF = "pdf";
    public static final String PASSING_LINK = "link";
    public static final String PASSING_VIDEO = "video";
    public static final String PASSING_IMMAGINE = "immagine";
    public static final String PASSING_EXTENSION = "extension";
    public static final String PASSING_DOCUMENTO = "documento";
    public static final String PASSING_ENABLE_SHARE = "enable_share";
    public static final String PASSING_TITLE_DOCUMENT = "title_document";
    public static final String PASSING_CATEGORIA_CID = "categoria";
    public static final String PASSING_PUBBLICAZIONE_CID = "cidPubblicazione";

    /**
     * HashMap.put replaces a task already stored under the same cid without cancelling the old
     * one.
     */
    public static void addDownload(Long cid, PubblicazioniFragment.TaskDownload downloader){
        inDownload.put(cid,downloader);
    }
    public static void removeDownload(Long cid) {
        inDownload.remove(cid);
    }
    public static PubblicazioniFragment.TaskDownload getDownloadTask(Long cid) {
        return inDownload.get(cid);
    }

    /**
     * Cancels each stored task with the interrupt flag set, skipping null values that put
     * accepted, then empties the map.
     */
    public static void clearDownloads(){
        for (Long cid: inDownload.keySet()){
            PubblicazioniFragment.TaskDownload downloadTask = inDownload.get(cid);
            if (downloadTask!=null){
                downloadTask.cancel(true);
            }
        }
        inDownload.clear();
    }



    /**
     * CosmoApplication calls this with the application context. Calling it again replaces manager
     * and wrapper with new instances.
     */
    public static void startup(Context theContext) {
        context  = theContext;
        manager = new OSDBManager(context);
        wrapper = new OSDBWrapper(manager);
    }


    /**
     * Only builds the path and does not create the folder, so the returned File may not exist.
     * file_remove checks exists() for this reason.
     */
    public static File getFolderPagine(){
        return new File(context.getFilesDir() + "/" + NOME_CARTELLA_PAGINE);
    }

    public static File getFolderCategorie(){
        return new File(context.getFilesDir() + "/" + NOME_CARTELLA_CATEGORIE);
    }

    public static File getFolderDocumenti(){
        return new File(context.getFilesDir() + "/" + NOME_CARTELLA_DOCUMENTI);
    }


    /**
     * Recupero HashMap dei campi registrati per l'oggetto richiesto
     * @param clazz - Tipo di oggetto da recuperare tra quelli in archivio
     * @return - HashMap dei campi registrati per la classe, null se non disponibile
     */
    public static HashMap<String, Field> getFields(Class<?> clazz) {
        // HashMap.get returns null for a class that was never registered through setFields.
        try{
            return element_fields.get(clazz);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Recupero ArrayList per l'oggetto richiesto
     * @param clazz - Tipo di oggetto da recuperare tra quelli in archivio
     * @return - ArrayList di vettori di stringhe registrati per la classe, null se non disponibile
     */
    public static ArrayList<String[]> getFieldsStrings(Class<?> clazz) {
        try{
            return element_strings.get(clazz);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Inizializzo un nuovo ArrayList per una nuova classe
     * @param clazz - Classe da registrare un nuovo ArrayList
     */
    public static void setFieldsStrings(Class<?> clazz) {
        // Any list already registered for clazz is replaced by an empty one, and its entries are
        // lost.
        element_strings.put(clazz, new ArrayList<String[]>());
    }
    /**
     * Like setFieldsStrings, this overwrites any map already registered for clazz.
     */
    public static void setFields(Class<?> clazz) {
        element_fields.put(clazz, new HashMap<String, Field>());
    }

    public static ArrayList<Config> getConfigArray(){
        return wrapper.getConfigArray();
    }

    public static boolean save(CosmoElement element) {
        return wrapper.insertOrUpdate(element);
    }

    /**
     * Returns the first config row, or null when the table is empty. deleteAllData and
     * getAggiornamentDisponibile check for that null.
     */
    public static Config getConfig() {
        ArrayList<Config> config = getConfigArray();
        if (config.size() <= 0){
            return null;
        }
        else {
            return config.get(0);
        }
    }

    public static boolean testConnessione(Activity context){
        // Connected only when an active network exists and reports both available and connected.
        // With no active network the first check fails and the result is false.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isAvailable()
                && connMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Funzione che cancella tutta la lista di oggetti dentro DB
     * @param elements - lista di oggetti da cancellare
     * @return - parametro di controllo per metodi chiamanti
     */
    public static boolean removeAll(ArrayList<CosmoElement> elements) {
        return wrapper.deleteAllElement(elements);
    }
    /**
     * Funzione che cancella un singolo oggetto dentro DB
     * @param element - oggetto da cancellare
     * @return - parametro di controllo per metodi chiamanti
     */
    public static boolean remove(CosmoElement element) {
        return wrapper.deleteElement(element);
    }

    public static void saveConfLastSync(String last_sync_date) {
        wrapper.saveConfLastSync(last_sync_date);
    }


    /**
     * Does nothing when there is no config row. Otherwise it clears the credentials, sync dates,
     * login day and user id but keeps the row itself. The files are deleted first because their
     * names come from the page, category and document rows, which are emptied afterwards.
     */
    public static void deleteAllData() {
        Config config = getConfig();

        if(config == null){
            return ;
        }

        config.username = null;
        config.password = null;
        config.lastSync = null;
        config.lastCheck = null;
        config.loggato_giorno = null;
        config.id_utenti = null;
        Controller.save(config);


        ArrayList<PagPagine> pagine = wrapper.getAllPagine();
        for (PagPagine i:pagine){
            Util_immagini.deleteImage(i.immagine);
        }

        ArrayList<PagCategorie> categorie = wrapper.getAllCategorie();
        for (PagCategorie i:categorie){
            Util_immagini.deleteImageCategoria(i.copertina);
        }

        ArrayList<PagDocumenti> documenti = wrapper.getAllDocumenti();
        for (PagDocumenti i:documenti){
            Util_immagini.deleteDocumento(i.file);
        }

        // manager.classes holds one instance per table. Config is skipped so its row, already
        // cleared above, survives.
        for (CosmoElement element:wrapper.manager.classes) {
            if (element instanceof Config){
                continue;
            }
            wrapper.deleteAll(element);
        }
    }

    /**
     * Each parse helper returns null instead of throwing, both for malformed text such as "12a"
     * and for null input.
     */
    public static Integer parseInt(String s){
        try {
            return Integer.parseInt(s);
        } catch (Exception e){
            return null;
        }
    }

    public static Double parseDouble(String s){
        try {
            return Double.parseDouble(s);
        } catch (Exception e){
            return null;
        }
    }

    public static Float parseFloat(String s){
        try {
            return Float.parseFloat(s);
        } catch (Exception e){
            return null;
        }
    }
    public static void saveConfLastCheck(String last_check_date){
        wrapper.saveConfLastCheck(last_check_date);
    }

    public static void saveConfDayLog(String log_date){
        wrapper.saveConfDayLog(log_date);
    }

    /**
     * Reads the username from the stored config row and writes it back through the wrapper. A
     * missing config row makes config.username throw.
     */
    public static void saveConfUtente() {
        Config config = getConfig();
        wrapper.saveConfUtente(config.username);
    }

    public static PagPubblicazioni getPubblicazione(int id_remoto) {
        return wrapper.getPubblicazione(id_remoto);
    }

    public static ArrayList<PagPubblicazioni> getAllPubblicazioni(){
        return wrapper.getAllPubblicazioni();
    }

    /**
     * A new PagUtenti instance tells the wrapper which table to search, and config.id_utenti
     * selects the row.
     */
    public static PagUtenti getUtente() {
        Config config = getConfig();
        return (PagUtenti) wrapper.getElementByIdRemoto(new PagUtenti(), config.id_utenti);
    }

    /**
     * Passes null as the second filter. getPrimaPagina and getPrimePagineCategoria pass "1"
     * instead.
     */
    public static ArrayList<PagPagine> getPaginePubblicazione(Integer pubblicazioneID){
        return wrapper.getPaginePubblicazione(pubblicazioneID, null);
    }

    public static ArrayList<PagPagine> getPrimaPagina(int pubblicazioneID){
        return wrapper.getPaginePubblicazione(pubblicazioneID, "1");
    }

    public static ArrayList<PagPagine> getPrimePagineCategoria(Integer category) {
        ArrayList<PagPubblicazioni> pubblicazioneCategorie = null;
        // A category of -1 selects every publication; any other value selects only that category's
        // publications.
        if(category == -1){
            pubblicazioneCategorie = getAllPubblicazioni();
        } else {
            pubblicazioneCategorie = getPubblicazioniOfCategory(category);
        }



        ArrayList<PagPagine> paginePubblicazione = new ArrayList<>();
        // Gathers the pages returned with the "1" filter for each publication, appended in
        // publication order.
        for (PagPubblicazioni p:pubblicazioneCategorie) {
            ArrayList<PagPagine> primaPag = wrapper.getPaginePubblicazione(p.id_remoto,"1");
            paginePubblicazione.addAll(primaPag);
        }
        return paginePubblicazione;
    }


    public static ArrayList<PagPagine> getAllPagine(){
        return wrapper.getAllPagine();
    }

    public static ArrayList<PagDocumenti> getAllDocumenti(){
        return wrapper.getAllDocumenti();
    }

    /**
     * Gathers the link rows for every id in pageIds, then resolves them to documents in one wrapper
     * call.
     */
    public static ArrayList<PagDocumenti> getDocumentPage(ArrayList<Integer> pageIds) {
        // For example, pageIds [4, 7] gathers the link rows of page 4 and then page 7, and a
        // single getDocumentPag call resolves all of them.
        ArrayList<PagPagine2Documenti> pagine2Documenti = new ArrayList<>();
        for (int i = 0 ; i < pageIds.size(); i++){
            Integer pageId = pageIds.get(i);
            pagine2Documenti.addAll(wrapper.getPagine2Documenti_unaPagina(pageId));
        }
        return wrapper.getDocumentPag(pagine2Documenti);
    }



    /**
     * True only when a config row exists and its aggiornamento is non-null and non-zero; all other
     * cases give false.
     */
    public static boolean getAggiornamentDisponibile() {
        Config config = Controller.getConfig();
        if (config == null){
            return false;
        }
        if (config.aggiornamento == null){
            return false;
        }
        if (config.aggiornamento != 0){
            return true;

        } else {
            return false;
        }
    }

    /**
     * getConfig must return a row, because the assignment below throws on null.
     */
    public static void salvaAggiornamento(String sync){
        Config config = getConfig();
        config.aggiornamento = 0;
        wrapper.salvaAggiornamento(sync);
    }



    public static boolean isTablet(Context context) {
        // Reads the R.bool.isTablet resource, which Android resolves for the device's current
        // resource configuration.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static ArrayList<PagCategorie> getAllCategorie(){
        return wrapper.getAllCategorie();
    }

    public static ArrayList<PagAree> getPageAreas(int pagineID) {
        return wrapper.getPagAree(pagineID);
    }

    public static ArrayList<PagPubblicazioni> getPubblicazioniOfCategory(int category){
        return wrapper.getPubblicazioniOfCategory(category);
    }

    public static ArrayList<PagAree2Elementi> getPageAreaElements(int areaId) {
        return wrapper.getPageAreaElements(areaId);
    }

    /**
     * Loads the publication by its remote id, then runs the check below.
     */
    public static boolean isPubblicazioneNew(Integer pubblicationID){
        return isPubblicazioneNew(getPubblicazione(pubblicationID));
    }

    /**
     * Walks the pages in order and returns true at the first missing page image or the first
     * missing document file. Documents with a null or empty file, such as link-only ones, are
     * skipped. A publication with no pages gives false.
     */
    public static boolean isPubblicazioneNew(PagPubblicazioni pubblicazione){
        ArrayList<PagPagine> paginaPubblicazione = getPaginePubblicazione(pubblicazione.id_remoto);
        for (PagPagine p: paginaPubblicazione) {
            if (!Util_immagini.checkifImageExists(p.immagine)){
                return true;
            }
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(p.id_remoto);
            ArrayList<PagDocumenti> documentPage = getDocumentPage(ids);
            for (PagDocumenti d: documentPage){
                String file = d.file;
                if (file != null && !file.equals("")){
                    File doc = new File(getFolderDocumenti() + "/" + file);
                    if (!doc.exists()){
                        return true;
                    }

                }
            }
        }

        return false;
    }

    public static Bitmap getImagePagina(PagPagine pag) {
        if (Util_immagini.checkifImageExists(pag.immagine)){
            return Util_immagini.getImageBitmapBig(pag.immagine);
        }else{
            return null;
        }
    }

    /**
     * Checks the download registry before the disk scan, so a publication that is downloading is
     * counted without looking at its files. For example, with 3 publications, one downloading and
     * one missing a page image, the result is 2.
     */
    public static int getNumeroPubblicazioniNonScaricate(int category) {
        ArrayList<PagPubblicazioni> pubblicazioniOfCategory = getPubblicazioniOfCategory(category);
        int novita = 0;
        for (PagPubblicazioni p: pubblicazioniOfCategory) {
            if(getDownloadTask(p.id_remoto.longValue()) != null){
                novita++;
            }else if(isPubblicazioneNew(p)){
                novita++;
            }
        }
        return novita;
    }

    /**
     * Gives, for each publication, its first listed page when that page's image is missing
     * locally.
     */
    public static  ArrayList<PagPagine> getAllPrimePagine(){
        ArrayList<PagPagine> risultato = new ArrayList<>();
        ArrayList<PagPubblicazioni> allPubblicazioni = getAllPubblicazioni();
        for (PagPubblicazioni p: allPubblicazioni){
            ArrayList<PagPagine> paginePubblicazione = getPaginePubblicazione(p.id_remoto);
            // Only the first page of each publication is considered
            for (PagPagine pagina : paginePubblicazione) {
                if (!Util_immagini.checkifImageExists(pagina.immagine)){
                    risultato.add(pagina);
                }
                // This break is unconditional, so the inner loop never goes past the first page.
                break;
            }
        }
        return risultato;
    }

    public static void pagina_remove(String file) {
        Util_immagini.deleteImage(file);
    }

    /**
     * Does nothing when the documents folder or the file is missing. The result of delete is
     * ignored.
     */
    public static void file_remove(String file) {
        File documenti = Controller.getFolderDocumenti();
        if(documenti.exists()){
            File documento = new File(documenti + "/" + file);
            if (documento.exists()){
                documento.delete();
            }
        }



    }

    /**
     * A non-empty file name wins over a link, and with neither set nothing opens. The mail value
     * is passed on as the share flag.
     */
    public static void apriPagineDocumento(Context context, PagDocumenti elementoSelezionato){
        if(elementoSelezionato.file != null && !elementoSelezionato.file.isEmpty()){
            showDocumento(context, elementoSelezionato.file, elementoSelezionato.mail, elementoSelezionato.nome);
        }else if(elementoSelezionato.link != null && !elementoSelezionato.link.isEmpty()){
            showLink(context, elementoSelezionato.link, elementoSelezionato.mail, elementoSelezionato.nome);
        }
    }

    public static void showLink(Context context, String link, Integer enable_share, String title_document) {
        Intent i = new Intent(context, ActivityVisualizzazioneDocumenti.class);
        i.putExtra(Controller.PASSING_DOCUMENTO, link);
        i.putExtra(Controller.PASSING_EXTENSION, Controller.EXTENSION_LINK);
        i.putExtra(Controller.PASSING_ENABLE_SHARE, enable_share);
        i.putExtra(Controller.PASSING_TITLE_DOCUMENT, title_document);
        context.startActivity(i);
    }

    /**
     * Files whose extension code is EXTENSION_GENERIC go to apriFile. Every other code goes to the
     * viewer together with that code.
     */
    public static void showDocumento(Context context, String file, Integer enable_share, String title_document) {
        int ext = Util.getFileExtension(file);
        if (ext == Controller.EXTENSION_GENERIC){
            Controller.apriFile(context, file);
        } else {
            Intent i = new Intent(context,ActivityVisualizzazioneDocumenti.class);
            i.putExtra(Controller.PASSING_DOCUMENTO, file);
            i.putExtra(Controller.PASSING_EXTENSION,ext);
            i.putExtra(Controller.PASSING_ENABLE_SHARE, enable_share);
            i.putExtra(Controller.PASSING_TITLE_DOCUMENT, title_document);
            context.startActivity(i);
        }
    }

    /**
     * Builds a content URI from the documents folder through the FileProvider authority, which
     * must match the provider declared for the app. The MIME type comes from the name's extension
     * and is null when it is unknown. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
     * viewer. When no app resolves the intent, a Toast names the extension from fileExt.
     */
    public static void apriFile(Context context, String file) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        File documento = new File(Controller.getFolderDocumenti() + "/" + file);
        Uri uriForFile = FileProvider.getUriForFile(context, "valvoza.net.paginaeandroid.provider", documento);
        context.grantUriPermission(context.getPackageName(), uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String ext = MimeTypeMap.getFileExtensionFromUrl(file);
        String type = map.getMimeTypeFromExtension(ext);

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(uriForFile, type);
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (pdfIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(pdfIntent);
        }else{
            String message = "Non sono presenti compatibili per l'estensione(" + fileExt(file) + ") del file.";
            Toast.makeText(context, message , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives "Version: " followed by versionName and versionCode in parentheses, or an empty string
     * when the package lookup fails.
     */
    public static String loadVersione(Context context) {
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            version = "Version: " + info.versionName + " ("+ info.versionCode+")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String fileExt(String url) {
        return fileExt(url, false);
    }

    /**
     * Cuts off the query first, then takes the text after the last dot, truncated at the first "%"
     * or "/", lowercased. For example, "doc/File.PDF?x=1" gives "pdf", or ".pdf" when point is
     * true. A path without a dot gives null.
     */
    public static String fileExt(String url, Boolean point) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            if (point) {
                return "." + ext.toLowerCase();
            } else {
                return ext.toLowerCase();
            }

        }
    }

    public static String getUrlDownload() {
        return "https://sync.bookservice.example/app/index.php?inapp=1";
    }

    public static boolean isStore() {
        return store;
    }

    /**
     * Builds the same FileProvider URI as apriFile but starts nothing.
     */
    public static Uri getUriFile(Context context, String file) {
        File cacheFile = new File(Controller.getFolderDocumenti() + "/" + file);
        return FileProvider.getUriForFile(context, "valvoza.net.paginaeandroid.provider", cacheFile);
    }

    /**
     * Creates an instance of tipo through its no-argument constructor so the wrapper knows the
     * table. Any failure, in that step or in the lookup, returns null.
     */
    public static CosmoElement getElementByIdRemoto(Class<? extends CosmoElement> tipo, Integer id) {
        try {
            CosmoElement element = tipo.newInstance();
            return wrapper.getElementByIdRemoto(element, id);
        } catch (Exception e) {
            return null;
        }
    }
}
