/*
 * Shows a grid that mixes categories and publications, downloads a publication's page images and
 * documents in the background, lets the user delete downloaded ones, and shows the cart count.
 * loadData rebuilds the static catpubblicazioni list from Controller. It wraps each publication
 * with a DownloadState and re-attaches any TaskDownload still registered in Controller for that
 * id. TaskDownload runs on the thread pool and reports through its Listener; TaskDownloadListener
 * swaps the matching wrapper in catpubblicazioni and pushes the list to the adapter. onDestroyView
 * detaches every listener, so tasks that outlive the view stop calling into it.
 */
package valvoza.net.paginaeandroid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.businesslogic.HttpHandler;
import valvoza.net.paginaeandroid.businesslogic.Post;
import valvoza.net.paginaeandroid.databinding.FragmentGrigliaBinding;
import valvoza.net.paginaeandroid.model.DownloadState;
import valvoza.net.paginaeandroid.model.PagCategorie;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.model.PagPubblicazioni;
import valvoza.net.paginaeandroid.model.PubblicazioneWrapper;
import valvoza.net.paginaeandroid.network.model.CarrelloMapperKt;
import valvoza.net.paginaeandroid.network.responses.NumeroCarrelloResponse;
import valvoza.net.paginaeandroid.util.Util_immagini;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class PubblicazioniFragment extends Fragment {
    public static String TAG = "PubblicazioniFragment";

    private BaseActivity mActivity;
    private FragmentGrigliaBinding mBinding;

    /**
     * Each task started or re-attached by this fragment is added here, so onDestroyView can null
     * its listener.
     */
    private ArrayList<TaskDownload> taskWithActiveListeners = new ArrayList<>();

    /**
     * These three lists are static, so they are shared by every instance of the fragment and keep
     * their content across instances.
     */
    static ArrayList<PagCategorie> categorie;
    static ArrayList<Object> catpubblicazioni;
    /**
     * Filled only when the root grid loads, keyed by category remote id, skipping category 0.
     */
    static SparseArray<ArrayList<PagPubblicazioni>> pubblicazioniByCatId = new SparseArray<>();

    private CategorieAdapter categorieAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        // The cart count is requested once at creation and again on every resume.
        updateCartNumber();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentGrigliaBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categorieAdapter = new CategorieAdapter();
        // A publication that is not new opens ActivityDocumento with its remote id. A new one
        // starts a download only if Controller has no task for that id, so a second tap during a
        // download does nothing.
        categorieAdapter.setOnPubblicazioneItemClick(pubblicazione -> {
            if (!Controller.isPubblicazioneNew(pubblicazione.getPubblicazione())) {
                Intent intent = new Intent(getActivity(), ActivityDocumento.class);
                intent.putExtra("cidPubblicazione", pubblicazione.getPubblicazione().id_remoto);
                startActivity(intent);
            } else if (Controller.getDownloadTask(pubblicazione.getPubblicazione().id_remoto.longValue()) == null) {
                TaskDownload taskDownload = new TaskDownload(getContext(), pubblicazione.getPubblicazione(), pubblicazione.getPubblicazione().id_remoto.longValue(), new TaskDownloadListener(pubblicazione));
                // THREAD_POOL_EXECUTOR lets several publications download in parallel instead of
                // one after another on the default serial executor.
                taskDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Registering the task by id lets later fragment instances find it and show its
                // progress; onPostExecute removes it.
                Controller.addDownload(pubblicazione.getPubblicazione().id_remoto.longValue(), taskDownload);
                taskWithActiveListeners.add(taskDownload);
            }
            return null;
        });

        categorieAdapter.setOnPubblicazioneItemLongClick(pubblicazione -> {
            // Only downloaded items offer deletion. The identity comparison works because the
            // states compared here are single shared INSTANCE objects.
            if (pubblicazione.getState() == DownloadState.Downloaded.INSTANCE) {
                richiediCancellazionePubblicazione(pubblicazione);
            }
            return null;
        });

        categorieAdapter.setOnCategoriaItemClick(categoria -> {
            final FragmentActivity fragmentActivity = getActivity();
            // Category taps are ignored unless the host activity is a BaseActivity, which loads a
            // fragment for that category id.
            if (fragmentActivity instanceof BaseActivity) {
                ((BaseActivity) fragmentActivity).loadPubblicazioniFragment(categoria.id_remoto);
            }
            return null;
        });

        mBinding.grid.setAdapter(categorieAdapter);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloading recomputes the column count for the new orientation.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume refreshes states changed while the fragment was not visible, such as
        // downloads that finished or were deleted.
        loadData();
        updateCartNumber();
    }

    public void richiediCancellazionePubblicazione(PubblicazioneWrapper pubblicazioneWrapper){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(R.string.attenzione);
        builder.setMessage(R.string.conferma_cancellazione_pubblicazione);
        builder.setPositiveButton(R.string.procedi, (dialog, id) -> {
            if(pubblicazioneWrapper!=null) cancellaPubblicazione(pubblicazioneWrapper);
        });
        builder.setNegativeButton(R.string.annulla_label , (dialog, id) -> {} );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void cancellaPubblicazione(PubblicazioneWrapper pubblicazioneWrapper){

        PagPubblicazioni pubblicazione = pubblicazioneWrapper.getPubblicazione();
        // The wrapper must still be in catpubblicazioni, because its old index is where the
        // replacement is inserted. Keeping the same index keeps the item in the same grid
        // position.
        int index =  catpubblicazioni.indexOf(pubblicazioneWrapper);
        pubblicazione.deleteExt(pubblicazione.id_remoto);
        catpubblicazioni.remove(pubblicazioneWrapper);
        // The replacement carries NotDownloaded, so the grid shows it as downloadable again.
        catpubblicazioni.add(index, pubblicazioneWrapper.copy(pubblicazione, DownloadState.NotDownloaded.INSTANCE));
        categorieAdapter.setList(catpubblicazioni);
    }

    private void loadData() {
        // A missing "categoria" argument, or a non-positive value, selects the root grid.
        int idCategoria = -1;
        if (getArguments() != null) {
            idCategoria = getArguments().getInt("categoria", -1);
        }

        if (idCategoria <= 0) {
            mActivity.setBackButtonVisible(false);
            categorie = Controller.getAllCategorie();
            catpubblicazioni = new ArrayList<>();
            // Categories come first and publications follow, so the list holds both types and the
            // adapter tells them apart by type.
            catpubblicazioni.addAll(categorie); //aggiungo tutte le categorie

            // Category 0 holds the publications shown directly at root level.
            ArrayList<PagPubblicazioni> pubblicazioniParenti = Controller.getPubblicazioniOfCategory(0);
            ArrayList<PubblicazioneWrapper> pubblicazioniWrapper = new ArrayList<>();
            for (PagPubblicazioni pubblicazione : pubblicazioniParenti) {
                // State precedence is a running task first, then isPubblicazioneNew for
                // NotDownloaded, else Downloaded. For example, a new publication with a running
                // task at 40% shows InDownload(40), not NotDownloaded.
                TaskDownload taskDownload = Controller.getDownloadTask(pubblicazione.id_remoto.longValue());
                if (taskDownload != null) {
                    PubblicazioneWrapper p = new PubblicazioneWrapper(pubblicazione, new DownloadState.InDownload(taskDownload.progress));
                    // The task may come from an earlier fragment instance, so it gets a listener
                    // bound to this instance's wrapper.
                    taskDownload.setListener(new TaskDownloadListener(p));
                    taskWithActiveListeners.add(taskDownload);
                    pubblicazioniWrapper.add(p);
                    continue;
                }
                if (Controller.isPubblicazioneNew(pubblicazione)) {
                    pubblicazioniWrapper.add(new PubblicazioneWrapper(pubblicazione, DownloadState.NotDownloaded.INSTANCE));
                } else {
                    pubblicazioniWrapper.add(new PubblicazioneWrapper(pubblicazione, DownloadState.Downloaded.INSTANCE));
                }
            }
            catpubblicazioni.addAll(pubblicazioniWrapper);


            for (PagCategorie pagCategorie : categorie) {
                // Category 0 is skipped because its publications were already added directly
                // above.
                if (pagCategorie.id_remoto != 0) {
                    pubblicazioniByCatId.put(pagCategorie.id_remoto, Controller.getPubblicazioniOfCategory(pagCategorie.id_remoto));
                }
            }

        } else {
            mActivity.setBackButtonVisible(true);
            catpubblicazioni = new ArrayList<>();
            ArrayList<PagPubblicazioni> pubblicazioni = Controller.getPubblicazioniOfCategory(idCategoria);
            ArrayList<PubblicazioneWrapper> pubblicazioniParenti = new ArrayList<>();
            for (PagPubblicazioni pubblicazione : pubblicazioni) {
                TaskDownload taskDownload = Controller.getDownloadTask(pubblicazione.id_remoto.longValue());
                if (taskDownload != null) {
                    PubblicazioneWrapper p = new PubblicazioneWrapper(pubblicazione, new DownloadState.InDownload(taskDownload.progress));
                    taskDownload.setListener(new TaskDownloadListener(p));
                    taskWithActiveListeners.add(taskDownload);
                    pubblicazioniParenti.add(p);
                    continue;
                }
                if (Controller.isPubblicazioneNew(pubblicazione)) {
                    pubblicazioniParenti.add(new PubblicazioneWrapper(pubblicazione, DownloadState.NotDownloaded.INSTANCE));
                } else {
                    pubblicazioniParenti.add(new PubblicazioneWrapper(pubblicazione, DownloadState.Downloaded.INSTANCE));
                }
            }

            catpubblicazioni.addAll(pubblicazioniParenti);
        }

        // Tablets use 3 columns in portrait and 4 in landscape; phones use 2 and 3.
        int numColumns;
        if (Controller.isTablet(mActivity)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = 3;
            } else {
                numColumns = 4;
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = 2;
            } else {
                numColumns = 3;
            }
        }
        ((GridLayoutManager) mBinding.grid.getLayoutManager()).setSpanCount(numColumns);

        categorieAdapter.setList(catpubblicazioni);
    }

    /**
     * Each callback looks the item up again by remote id instead of keeping an index, because
     * loadData may rebuild catpubblicazioni between callbacks. When the id is absent (-1), for
     * example after moving to another category, the update is dropped.
     */
    class TaskDownloadListener implements TaskDownload.Listener {
        PubblicazioneWrapper pubblicazioneWrapper;

        public TaskDownloadListener(PubblicazioneWrapper w) {
            pubblicazioneWrapper = w;
        }

        @Override
        public void onDownloadStart() {
            Integer i = getIndexfromId(catpubblicazioni, pubblicazioneWrapper.getPubblicazione().id_remoto);
            if (i > -1) {
                // The new wrapper is always copied from the one held by this listener, with only
                // the state replaced.
                catpubblicazioni.set(i, pubblicazioneWrapper.copy(pubblicazioneWrapper.getPubblicazione(), new DownloadState.InDownload(0)));
                categorieAdapter.setList(catpubblicazioni);
            }
        }

        @Override
        public void onDownloadProgress(Integer progress) {
            Integer i = getIndexfromId(catpubblicazioni, pubblicazioneWrapper.getPubblicazione().id_remoto);
            if (i > -1) {
                catpubblicazioni.set(i, pubblicazioneWrapper.copy(pubblicazioneWrapper.getPubblicazione(), new DownloadState.InDownload(progress)));
                categorieAdapter.setList(catpubblicazioni);
            }
        }

        @Override
        public void onDownloadEnd() {
            Integer i = getIndexfromId(catpubblicazioni, pubblicazioneWrapper.getPubblicazione().id_remoto);
            if (i > -1) {
                // Success is judged by checking isPubblicazioneNew again after the task ends, not
                // by the task's result.
                if (!Controller.isPubblicazioneNew(pubblicazioneWrapper.getPubblicazione())) {
                    catpubblicazioni.set(i, pubblicazioneWrapper.copy(pubblicazioneWrapper.getPubblicazione(), DownloadState.Downloaded.INSTANCE));
                    categorieAdapter.setList(catpubblicazioni);
                } else {
                    // il download non è andato a buon fine
                    catpubblicazioni.set(i, pubblicazioneWrapper.copy(pubblicazioneWrapper.getPubblicazione(), DownloadState.NotDownloaded.INSTANCE));
                    categorieAdapter.setList(catpubblicazioni);
                }

            }

        }
    }


    /**
     * The class is static, so a task holds no reference to the fragment; its only link back is the
     * listener, which can be nulled.
     */
    public static class TaskDownload extends AsyncTask<Void, Integer, Long> {
        interface Listener {
            void onDownloadStart();

            void onDownloadProgress(Integer progress);

            void onDownloadEnd();

        }

        private final AtomicReference<Context> context = new AtomicReference<>();
        PagPubblicazioni pubblicazione;
        PagCategorie categoria;
        Long idPubblicazione;
        /**
         * This holds the last published percentage. loadData and downloadAllPublications read it
         * to start a re-attached item at the right progress.
         */
        Integer progress = 0;
        private Listener listener;

        public TaskDownload(Context c, PagPubblicazioni pubblicazione, Long idPubblicazione, TaskDownloadListener l) {
            context.set(c);
            this.pubblicazione = pubblicazione;
            this.idPubblicazione = idPubblicazione;
            this.categoria = null;
            listener = l;
        }

        public void setListener(TaskDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the item turns into
            // InDownload(0) at once.
            if (listener != null) listener.onDownloadStart();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // Pages are collected first, then the documents attached to those page ids; both lists
            // set the progress total.
            ArrayList<PagPagine> paginePubblicazione = Controller.getPaginePubblicazione(pubblicazione.id_remoto);
            ArrayList<Integer> idPagine = new ArrayList<>();
            for (PagPagine pagina : paginePubblicazione) {
                idPagine.add(pagina.id_remoto);
            }
            ArrayList<PagDocumenti> documentiPagine = Controller.getDocumentPage(idPagine);


            //Scarico le immagini
            int i = 0;
            // For example, 8 pages and 2 documents give 10, and after the third successful item
            // progress is 300 / 10 = 30. When both lists are empty no loop runs, so there is no
            // division by zero.
            int grandezza = paginePubblicazione.size() + documentiPagine.size();

            for (PagPagine pagina : paginePubblicazione) {
                // Cancellation is checked before each item, and any items left over are simply not
                // fetched.
                if (this.isCancelled())
                    break;
                try {
                    URL url = new URL(HttpHandler.getHostPagineImmagini() + "/" + pagina.immagine);
                    InputStream in = url.openConnection().getInputStream();
                    Bitmap b = BitmapFactory.decodeStream(in);
                    in.close();
                    // The image is fetched and decoded every time, but saved only when no file
                    // with that name exists yet.
                    if (!Util_immagini.checkifImageExists(pagina.immagine))
                        Util_immagini.saveImage(b, pagina.immagine, context.get());
                    // The counter grows only on success, so a failed item keeps progress below
                    // 100.
                    i++;
                    int progresso = (i * 100) / grandezza;
                    publishProgress(progresso);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Scarico i documenti interni
            FileOutputStream fileOutput;
            for (PagDocumenti documento : documentiPagine) {
                if (this.isCancelled())
                    break;
                byte[] buffer = new byte[1024 * 1024]; //facciamo buffer da 1 MB
                int bufferLength = 0; //telo utilizzo per la lettura

                String nomeFile = documento.file;
                // Link documents are skipped without counting. For example, 8 pages and 2
                // documents of which one is a link stop at 90%.
                if (nomeFile == null || nomeFile.equals("")) { //senza file la pagina è un collegamento
                    Log.d(TAG, "Questo è un link");
                    continue;
                }

                File fileDirectory = Controller.getFolderDocumenti();
                if (!fileDirectory.exists())
                    fileDirectory.mkdirs();

                // The file name comes from the document record and may contain separators or "..",
                // so the resolved path is checked before anything is written.
                File outputFile = new File(Controller.getFolderDocumenti() + "/" + nomeFile);
                if (!isInsideFolder(fileDirectory, outputFile)) {
                    Log.d(TAG, "Nome file fuori dalla cartella documenti: " + nomeFile);
                    continue;
                }
                // Names with subfolders need their parent directories created.
                if (!outputFile.exists())
                    outputFile.getParentFile().mkdirs();

                InputStream in = null;
                fileOutput = null;
                try {
                    URL urlDocumento = new URL(HttpHandler.getHostDocumenti() + "/" + nomeFile);
                    HttpURLConnection urlConnection = (HttpURLConnection) urlDocumento.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    in = urlConnection.getInputStream();
                    fileOutput = new FileOutputStream(outputFile);
                    // Reading goes in 1 MB chunks until read returns -1 at end of stream.
                    while ((bufferLength = in.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                    fileOutput.close();
                    // The second argument false makes the file readable by everyone, not only its
                    // owner.
                    outputFile.setReadable(true, false);

                    i++;
                    int progresso = (i * 100) / grandezza;
                    publishProgress(progresso);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed here whatever happened. On success the output stream
                    // is closed a second time, which has no effect on a FileOutputStream.
                    try {
                        if (in != null) in.close();
                        if (fileOutput != null) fileOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return idPubblicazione;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate runs on the UI thread, so progress is stored there before the
            // listener is notified.
            progress = values[0];
            if (listener != null) listener.onDownloadProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Long idPubblicazione) {
            super.onPostExecute(idPubblicazione);
            Log.d(TAG, "Ho finito");
            // The task leaves Controller's registry before the listener runs, so any state check
            // made after the end sees no running task.
            Controller.removeDownload(idPubblicazione);
            if (listener != null) listener.onDownloadEnd();
        }


    }

    /**
     * Collects NotDownloaded wrappers shown at this level, plus the NotDownloaded publications of
     * each category listed here. Those category publications get fresh wrappers that are not in
     * catpubblicazioni, so their listeners find index -1 and change nothing on this screen.
     */
    public void downloadAllPublications() {
        ArrayList<PubblicazioneWrapper> pubblicazioniDaScaricare = new ArrayList<>();
        for (Object o : catpubblicazioni) {
            if (o instanceof PubblicazioneWrapper) {
                PubblicazioneWrapper pubblicazioneDaControllare = (PubblicazioneWrapper) o;
                if (pubblicazioneDaControllare.getState() == DownloadState.NotDownloaded.INSTANCE) {
                    pubblicazioniDaScaricare.add(pubblicazioneDaControllare);
                }
            }

            if (o instanceof PagCategorie) {
                PagCategorie ogg = (PagCategorie) o;
                ArrayList<PagPubblicazioni> pubblicazioni = Controller.getPubblicazioniOfCategory(ogg.id_remoto);
                for (PagPubblicazioni pubblicazione : pubblicazioni) {
                    DownloadState state;
                    if (Controller.getDownloadTask(pubblicazione.id_remoto.longValue()) != null) {
                        state = new DownloadState.InDownload(Controller.getDownloadTask(pubblicazione.id_remoto.longValue()).progress);
                    } else if (Controller.isPubblicazioneNew(pubblicazione)) {
                        state = DownloadState.NotDownloaded.INSTANCE;
                    } else {
                        state = DownloadState.Downloaded.INSTANCE;
                    }
                    if (state == DownloadState.NotDownloaded.INSTANCE) {
                        pubblicazioniDaScaricare.add(new PubblicazioneWrapper(pubblicazione, state));
                    }
                }
            }
        }

        for (PubblicazioneWrapper pubblicazioneWrapper : pubblicazioniDaScaricare) {
            // This check also stops a second task when the same publication was collected twice.
            if (Controller.getDownloadTask(pubblicazioneWrapper.getPubblicazione().id_remoto.longValue()) != null)
                continue;
            TaskDownload taskDownload = new TaskDownload(getContext(), pubblicazioneWrapper.getPubblicazione(), pubblicazioneWrapper.getPubblicazione().id_remoto.longValue(), new TaskDownloadListener(pubblicazioneWrapper));
            taskDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Controller.addDownload(pubblicazioneWrapper.getPubblicazione().id_remoto.longValue(), taskDownload);
            taskWithActiveListeners.add(taskDownload);
        }


    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. For example, with
     * base /a/doc the file /a/doc/../x becomes /a/x and is rejected. The trailing separator stops
     * a sibling such as /a/docs2 from matching the base /a/doc. If a path cannot be resolved, the
     * file is rejected.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the index of the first wrapper whose remote id equals id, or -1; categories are
     * skipped.
     */
    private static Integer getIndexfromId(ArrayList<Object> listaOggetti, Integer id) {
        for (Object ogg : listaOggetti) {
            if (ogg instanceof PubblicazioneWrapper) {
                PubblicazioneWrapper pubblicazioneWrapper = (PubblicazioneWrapper) ogg;
                if (pubblicazioneWrapper.getPubblicazione().id_remoto.equals(id))
                    return listaOggetti.indexOf(ogg);
            }

        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        // Tasks keep running and stay registered in Controller; the next loadData gives them a new
        // listener.
        for (TaskDownload task : taskWithActiveListeners) {
            task.setListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Sends a request with no parameters and reads the item count from the JSON reply. A count of
     * 0 hides the badge. Parse errors and onError change nothing, so the badge keeps its previous
     * value.
     */
    private void updateCartNumber() {
        ArrayMap<String, String> params = new ArrayMap<>();
        Post post = new Post(mActivity, "https://sync.publisher.example/sottoscrizione/numerocarrello", params, new Post.Listener() {
            @Override
            public void onSuccess(String result) {
                try {
                    NumeroCarrelloResponse response = CarrelloMapperKt.numeroCarrelloResponseFromJson(result);
                    if (response != null && response.getResult()) {
                        TextView textNumCart = getActivity().findViewById(R.id.textNumCart);
                        if (textNumCart != null) {
                            textNumCart.setText(Integer.toString(response.getNumber()));
                            if (response.getNumber() == 0) {
                                textNumCart.setVisibility(View.INVISIBLE);
                            } else {
                                textNumCart.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // non faccio niente
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        post.execute();
    }
}
