/*
 * Holds the server base addresses for page images, category covers and documents, plus the
 * endpoints for login, sync, search and cart calls built on URL. sendGet downloads one URL to a
 * local file with a blocking Apache HttpClient GET. Android forbids network calls on the main
 * thread, so callers must run it elsewhere and treat a null result as a failed download.
 */
package valvoza.net.paginaeandroid.businesslogic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHandler {

    public static final String TAG = "HttpHandler";

    /**
     * These are not final, so they can be reassigned, and each getter returns the current value.
     * URLDocumenti is reachable only through getHostDocumenti.
     */
    public static String URLImmagini = "https://sync.bookservice.example/immagini/book_pagine/";
    public static String URLCategorie = "https://sync.bookservice.example/immagini/book_pubblicazioni_categorie/";
    private static String URLDocumenti = "https://sync.bookservice.example/files/documenti/";

    public static final String URL = "https://sync.bookservice.example";
    public static final String loginURL = URL + "/sottoscrizione/login/";
    public static final String checkURL = URL + "/sottoscrizione/checkbook";
    public static final String sinconizzaURL = URL + "/sottoscrizione/syncbook";
    public static final String carrelloURL = URL + "/sottoscrizione/carrello";

    public static final String ricercaURL = URL + "/sottoscrizione/cerca";
    /**
     * The interval is in milliseconds: 4 * 1000 * 60 * 60 = 14,400,000 ms, which is four hours.
     */
    public final static long timerCheck = 4 * 1000 * 60 * 60;

    public static final String infoProdottoURL = URL + "/sottoscrizione/infoprodotto";
    public static final String modificaCarrelloURL = URL + "/sottoscrizione/modificacarrello";
    public static final String calcolaPrezzoURL = URL + "/sottoscrizione/calcolaprezzo";
    public static final String numeroCarrelloURL = URL + "/sottoscrizione/numerocarrello";
    public static final String inviaCarrelloURL = URL + "/sottoscrizione/inviacarrello";

    public static String getHostPagineImmagini() {
        return URLImmagini;
    }

    public static String getHostPagineCategorie() {
        return URLCategorie;
    }

    public static String getHostDocumenti() {return URLDocumenti;}

    /**
     * Writes the body to path only on HTTP 200. Any other status, or an IOException during the
     * request or the write, returns null. FileOutputStream truncates an existing file, and the
     * finally block closes the stream even when writeTo fails. createNewFile throws when the
     * parent folder is missing, and that path also ends in null.
     */
    public static File sendGet(String url, String path) throws FileNotFoundException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);

        try {
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                File myFile = new File(path);
                if (!myFile.exists()) {
                    myFile.createNewFile();
                }
                FileOutputStream outstream = new FileOutputStream(myFile);
                try {
                    response.getEntity().writeTo(outstream);
                } finally {
                    outstream.close();
                }
                return myFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
