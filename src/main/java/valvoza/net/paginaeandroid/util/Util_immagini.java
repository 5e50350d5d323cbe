package valvoza.net.paginaeandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util_immagini {

    private final static String TAG = "Util_immagini";

    // Metodo che salva un file in memoria se non esiste già, nella relativa cartella; restituisce "success" se salvato, altrimenti null
    public static String saveFileAsImage(Bitmap finalBitmap, String nomeImmagine, Activity activity) {


        File myDir = Controller.getFolderDocumenti();
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir.getAbsoluteFile(), nomeImmagine);


        if (file.exists()) {
            return null;
        }
        // Crea le cartelle se non esistono.
        file.getParentFile().mkdirs();

        try {
            // Crea un outputStream per l'immagine, scrive l'immagine e la salva in memoria.
            FileOutputStream fos = new FileOutputStream(file);
            // Always JPEG at quality 90, whatever extension nomeImmagine carries; transparency is
            // lost.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            return "success";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*Metodo che gestisce il salvataggio dell'imagine in memoria*/
    public static String saveImage(Bitmap finalBitmap, String nomeImmagine, Context context) {

        // Ottiene la cartella in cui salvare l'immagine
        File myDir = Controller.getFolderPagine();
        // Se la cartella non esiste la crea
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // Ottiene il percorso dell'immagine
        File file = new File(myDir.getAbsoluteFile(), nomeImmagine);


        if (file.exists()) {
            return null;
        }
        // Crea le cartelle se non esistono.
        file.getParentFile().mkdirs();

        try {
            // Crea un outputStream per l'immagine, scrive l'immagine e la salva in memoria.
            FileOutputStream fos = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            return "success";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rules as saveFileAsImage, but the target is the categories folder.
     */
    public static String saveImageCategoria(Bitmap finalBitmap, String nomeImmagine, Context context) {

        File myDir = Controller.getFolderCategorie();
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir.getAbsoluteFile(), nomeImmagine);


        if (file.exists()) {
            return null;
        }
        // Crea le cartelle se non esistono.
        file.getParentFile().mkdirs();

        try {
            // Crea un outputStream per l'immagine, scrive l'immagine e la salva in memoria.
            FileOutputStream fos = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            return "success";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /*Metodo che carica l'immagine salvata in memoria e la restituisce come Bitmap*/
    public static Bitmap getImageBitmapBig(String nomeImmagine) {
        Bitmap b = null;
        File myFile;
        // Ottiene il percorso dell'immagine
        myFile = getImage(nomeImmagine);
        // No pages folder, so no file to read.
        if (myFile == null) {
            return b;
        }

        try {
            InputStream in = new FileInputStream(myFile);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }


    /*Metodo che gestisce la cancellazione dell'immagine dalla memoria*/
    public static void deleteImage(String nomeImmagine) {
        File myFile;
        // The null-safe check must come first: checkifImageExists rejects null, so equals is never
        // reached on a null name.
        if (checkifImageExists(nomeImmagine) && !nomeImmagine.equals("")) {
            // Ottiene il percorso dell'immagine
            myFile = getImage(nomeImmagine);
            // Cancella il file
            myFile.delete();
        }
    }

    public static void deleteImageCategoria(String nomeImmagine) {
        File myFile;
        if (checkifImageCategoriaExists(nomeImmagine) && !nomeImmagine.equals("")) {
            // Ottiene il percorso dell'immagine
            myFile = getImageCategoria(nomeImmagine);
            // Cancella il file
            myFile.delete();
        }
    }

    public static void deleteDocumento(String nomeDocumento) {
        File myFile;
        if (checkifDocumentoExists(nomeDocumento) && !nomeDocumento.equals("")) {
            // Ottiene il percorso del documento
            myFile = getDocumento(nomeDocumento);
            // Cancella il file
            myFile.delete();
        }
    }


    /*Metodo che controlla se l'immagine che rapprensenta la pagina esiste in memoria*/
    public static boolean checkifImageExists(String nomeImmagine) {
        boolean b = false;
        if (nomeImmagine != null && !nomeImmagine.equals("")) {
            // Ottiene il percorso dell'immagine
            File img = getImage(nomeImmagine);
            // Zero-length files count as absent.
            if (img != null && img.exists() && img.length() > 0) {
                b = true;
            }
        }
        return b;
    }

    public static boolean checkifImageCategoriaExists(String nomeImmagine) {
        boolean b = false;
        if (nomeImmagine != null && !nomeImmagine.equals("")) {
            // Ottiene il percorso dell'immagine
            File img = getImageCategoria(nomeImmagine);
            if (img != null && img.exists() && img.length() > 0) {
                b = true;
            }
        }
        return b;
    }

    public static boolean checkifDocumentoExists(String nomeDocumento) {
        boolean b = false;
        if (nomeDocumento != null && !nomeDocumento.equals("")) {
            // Ottiene il percorso del documento
            File img = getDocumento(nomeDocumento);
            if (img != null && img.exists() && img.length() > 0) {
                b = true;
            }
        }
        return b;
    }

    /*Metodo che restituisce il file che rappresenta l'immagine*/
    public static File getImage(String nomeImmagine) {
        // Returns null when the pages folder is missing, so callers must test for null before
        // using the File.
        File myDir = Controller.getFolderPagine();
        if (!myDir.exists()) {
            return null;
        }
        return new File(myDir + "/" + nomeImmagine);
    }

    public static File getImageCategoria(String nomeImmagine) {
        File myDir = Controller.getFolderCategorie();
        if (!myDir.exists()) {
            return null;
        }
        return new File(myDir + "/" + nomeImmagine);
    }

    public static File getDocumento(String nomeDocumento) {
        File myDir = Controller.getFolderDocumenti();
        if (!myDir.exists()) {
            return null;
        }
        return new File(myDir + "/" + nomeDocumento);
    }

    /*Metodo il quale ridimensiona l'immagine*/
    public static Bitmap decodeSampleBitmap(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Conserva l'informazione riguardante l'immagine come width, height, MIME di provenienza
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight, and returns no bitmap.
        BitmapFactory.decodeFile(path, options);

        // Imposta le impostazioni per ridimensionare l'immagine
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decodifica l'immagine alla grandezza scelta in precedenza
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * Returns the largest power of two that keeps both halves at least the requested size. For a
     * 4000x3000 image and 1000x1000 requested, it gives 2, so the decode is 2000x1500. Both
     * requested sizes must be positive.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calcola il più grande sampleSize (potenza di 2) per cui metà altezza e metà larghezza restano non inferiori a quelle richieste
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static void caricaImmagineProdottoView(final Activity activity, ImageView prodottoView, String nomeImmagineProdotto, final Context context) {
        // OFFLINE keeps Picasso from going to the network, so only the local file or its cache is
        // used.
        Picasso.get()
                .load("file://" + Controller.getFolderDocumenti() + "/" + nomeImmagineProdotto)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(prodottoView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // context is cast to Activity when the dialog is cancelled, so callers
                        // must pass an Activity here.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Attenzione!");
                        builder.setMessage("Non possiedi una app adatta ad aprire il file.");
                        builder.setCancelable(true);
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            //quando il dialog viene annullato torno indietro
                            public void onCancel(DialogInterface dialogInterface) {
                                ((Activity) context).onBackPressed();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
    }


    /**
     * Paths are joined without a separator. inputPath must end with "/" and documento must start
     * with "/", or the output lands beside the cache folder. The method returns the cache
     * directory, not the copied file, and returns it even when the copy failed.
     */
    public static String copyFile(String inputPath, String documento, Context context) {

        Log.d(TAG, "sono nel metodo");
        String outputPath = "";
        try {
            outputPath = context.getCacheDir().getAbsolutePath();

            File outputDir = new File(outputPath);
            //rendo la cartella leggibile anche per altri utenti
            outputDir.setReadable(true, false);
            if (!outputDir.exists()) {
                Log.d("tag", "creo la cartella");
                outputDir.mkdirs();
                outputDir.setReadable(true, false);
            }

            InputStream in = new FileInputStream(inputPath + documento);
            File file = new File(outputPath + documento);
            Log.d(TAG, "file output:" + file.toString() );
            OutputStream out = new FileOutputStream(file);
            file.setReadable(true, false);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        Log.d(TAG, "Output file path: " + outputPath);
        return outputPath;
    }


}
