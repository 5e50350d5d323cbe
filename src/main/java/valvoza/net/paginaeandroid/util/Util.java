package valvoza.net.paginaeandroid.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.model.PagPubblicazioni;

public class Util {

    /**
     * Returns the text after the last dot, or the whole string when there is no dot ("file" gives
     * "file").
     */
    public static String getFileNameEnd(String s) {
        String arr[] = s.split("\\.");
        return arr[arr.length - 1];
    }

    /*
    Dato un uri di un file ritorna il tipo di file.
    1 -> Documento
    2 -> Video
    3 -> Immagine
    4 -> Vuoto
    6 -> Sconosciuto
    */
    public static int getFileExtension(String uri) {
        int risultato = 6;
        if (uri == null || uri.equals("")) {
            risultato = 4;
        } else {
            // Matching is case-sensitive, so "IMG.JPG" falls to 6. Anything after the extension,
            // such as a query string, also gives 6.
            switch (Util.getFileNameEnd(uri)) {
                case "avi":
                case "m4v":
                case "mpg":
                case "mp4":
                case "mpeg":
                case "mov":
                    risultato = 2;
                    break;
                case "doc":
                case "xls":
                case "pdf":
                    risultato = 1;
                    break;
                case "png":
                case "jpg":
                case "jpeg":
                case "gif":
                case "tiff":
                case "heic":
                    risultato = 3;
                    break;
                default:
                    risultato = 6;
                    break;
            }
        }
        return risultato;
    }

    public static Point dimensionScreen(Activity activity) {
        final Point dimensione = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(dimensione);
        return dimensione;
    }

    public static Point dimensionScreen(Context context) {
        final Point dimensione = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(dimensione);
        return dimensione;
    }

    public static String convertPageNumber(PagPagine page, PagPubblicazioni pubblicazione) {
        // Pages up to numero_copertine are covers and get letters; later pages are numbered from
        // 1. With 2 covers, ordine 1 is "A", 2 is "B", 3 is "1". ordine must be at least 1.
        if ((page.ordine - pubblicazione.numero_copertine) < 1) {
            return pageNumberToLetters(page.ordine - 1);
        } else {
            return String.valueOf(page.ordine - pubblicazione.numero_copertine);
        }
    }

    /**
     * Bijective base-26, where 0 is "A", 25 is "Z", 26 is "AA", 27 is "AB" and 52 is "BA". n must
     * not be negative, or r indexes outside the alphabet.
     */
    private static String pageNumberToLetters(Integer n) {
        char[] alfabeto = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        int q = n / alfabeto.length;
        int r = n % alfabeto.length;
        if (q > 0) {
            return (pageNumberToLetters(q - 1) + alfabeto[r]).toUpperCase();
        } else {
            return String.valueOf(alfabeto[r]).toUpperCase();
        }

    }

    public static void setDialogSize(Dialog dialog, Activity activity) {
        if (Controller.isTablet(activity)) {
            // Calcolo le dimensioni del dialog
            double larghezza;
            double altezza;
            // Estraggo informazioni sul display del dispositivo
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Estraggo l'orientamento del dispositivo
            int orientation = activity.getResources().getConfiguration().orientation;

            // Se il dispositivo è in orizzontale
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Il dialog avrà come larghezza il 90% dell'altezza dello schermo e come altezza il 60% della larghezza dello schermo
                larghezza = 0.9;
                altezza = 0.6;
            }
            // Se il dispositivo è in verticale
            else {
                // Il dialog avrà come larghezza il 60% dell'altezza dello schermo e come altezza il 90% della larghezza dello schermo
                larghezza = 0.6;
                altezza = 0.9;
            }
            // Inizializza i parametri del dialog
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Fissa i parametri da modificare uguali a quelli di default
            lp.copyFrom(dialog.getWindow().getAttributes());
            // Imposta altezza e larghezza del dialog appena calcolate in base all'altezza/larghezza dello schermo trovata
            lp.width = (int) (displaymetrics.heightPixels * larghezza);
            lp.height = (int) (displaymetrics.widthPixels * altezza);
            // Applica questi nuovi parametri al dialog
            dialog.getWindow().setAttributes(lp);
        } else {
            // On non-tablets the dialog fills the whole screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


}
