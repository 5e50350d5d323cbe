/*
 * Sends a form-encoded update check to a sync server on a background AsyncTask and acts on the
 * server's one-word reply. The constructor builds the request parameters and reuses or creates the
 * static shared CheckTask. It starts the task only when checkSync allows it and the task is not
 * already running. The task calls sendPostCheck, which writes the body and turns the reply into a
 * CheckResponse through handleResponse; onPostExecute then calls the listener, starts a Sync,
 * saves the last check time or shows a dialog that closes itself. parseErrorCode maps reply words
 * to messages, and for some of them it deletes all data first.
 */
package valvoza.net.paginaeandroid.businesslogic;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.collection.ArrayMap;

import valvoza.net.paginaeandroid.model.Config;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Check {
    /**
     * Activity used as the dialog context in Alert and handed to Sync.
     */
    Activity parent;
    /**
     * Set only by parseErrorCode for the reply "deleted"; Alert then keeps its dialog up for 5
     * seconds instead of 3.
     */
    boolean deleted = false;

    public final String TAG = "Check";

    /**
     * Static, so every Check shares it and a Check created while a request runs starts no second
     * one. CheckTask is an inner class, so a task reused here still uses the pairs, config and
     * parent of the Check that created it.
     */
    static CheckTask task;

    private ArrayMap<String, String> pairs;

    Config config = null;
    OnCheckListener listener = null;

    /**
     * When pairs is null, the default update-check parameters are built from the stored Config.
     */
    public Check(Activity act, ArrayMap<String, String> pairs, OnCheckListener listener){
        parent = act;
        if(listener != null && listener instanceof OnCheckListener){
            this.listener = listener;
        }else{
            this.listener = null;
        }

        // Read before the defaults because they come from it; checkSync and doInBackground also
        // read this field.
        config = Controller.getConfig();
        if(pairs != null) {
            this.pairs = pairs;
        } else {
            this.pairs = new ArrayMap<>();
            this.pairs.put("version", config.versione);
            this.pairs.put("token", config.token);
            this.pairs.put("bundle", Utils.getBundleId());
            // A lastSync stored as the text "null" counts as absent and is sent as an empty
            // string.
            this.pairs.put("lastSync", config.lastSync != null && !config.lastSync.equals("null") ? config.lastSync : "");
            this.pairs.put("tipo", "aggiornamenti");
        }
        // An AsyncTask instance can execute only once, so a finished task must be replaced. A
        // pending or running one is kept.
        if(task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = new CheckTask(this.listener);
        }

        // A task that has already started is never executed again. When the check is skipped, the
        // shared reference to a task that is not running is cleared so the next Check builds a
        // fresh task.
        if (checkSync() && task.getStatus() != AsyncTask.Status.RUNNING) {
            task.execute();
        }else if (task.getStatus() != AsyncTask.Status.RUNNING){
            task = null;
        }

    }

    // With a listener set, a check runs only if the last one is at least four hours old
    public boolean checkSync(){
        // Without a listener the check always runs. With one, a last check five hours ago passes
        // the four-hour test below, while one from three hours ago returns false.
        if(listener != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = Calendar.getInstance().getTime();
            try {
                // A null lastCheck, or the text "null" that the version 2 upgrade stores, means no
                // check has run yet.
                if(config.lastCheck == null || config.lastCheck.equals("null")) return true;
                Date old = sdf.parse(config.lastCheck);
                // timerCheck is four hours. This also requires lastSync to be
                // non-null, otherwise the method returns false.
                if(config.lastSync != null) if(config.lastCheck != null && now.getTime() - old.getTime() >= HttpHandler.timerCheck) return true;
            } catch (ParseException e) {
                // An unparseable lastCheck is treated like a missing one, so the check runs.
                e.printStackTrace();
                return true;
            }
            return false;
        }
        return true;
    }


    /**
     * Shows a cancellable dialog with a fixed title. It swallows any failure of show(), such as
     * when the activity can no longer host a dialog, and schedules its dismissal on a Timer.
     */
    private void Alert(String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent);

        // set title
        alertDialogBuilder.setTitle("Attenzione!");

        // set dialog message
        alertDialogBuilder
                .setMessage(message)


                .setCancelable(true);



        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        try{
            alertDialog.show();
        }catch(Exception e){
        }
        if(!deleted){
            // Each Timer cancels itself after dismissing, so its thread does not stay alive; only
            // the delay differs between the two branches.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                    t.cancel();
                }
            }, 3000);
        }else{
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                    t.cancel();
                }
            }, 5000);
        }
    }

    /**
     * Joins URL-encoded key=value pairs with "&" in the map's iteration order. For example,
     * version=2 and tipo=aggiornamenti give "version=2&tipo=aggiornamenti". An empty map gives an
     * empty string.
     */
    private String getDataString(ArrayMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }


    public CheckResponse sendPostCheck(ArrayMap<String, String> map, String address) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            // The body is encoded once as UTF-8 so that Content-Length counts bytes, not
            // characters.
            byte[] postData = getDataString(map).getBytes(Charset.forName("UTF-8"));
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", Integer.toString(postData.length));
            connection.setUseCaches(false);
            connection.connect();
            try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                wr.write(postData);
            }
            Log.d("ATTENZIONE", connection.getResponseCode() + "");
            Log.d("ATTENZIONE", connection.getResponseMessage() + "");

            in = new BufferedInputStream(connection.getInputStream());
            return handleResponse(in);
        }catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            CheckResponse response = new CheckResponse();
            response.setHasError(true);
            response.setError(parseErrorCode(e.getMessage()));
            return response;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    /**
     * Reads the reply with a single read of at most 10240 bytes, so it relies on the reply being a
     * short word. The unused part of the buffer stays zero, and trim removes those NUL characters:
     * a reply of "ok" becomes exactly "ok".
     */
    protected CheckResponse handleResponse(InputStream in){
        CheckResponse response = new CheckResponse();
        byte[] buffer = new byte[1024*10];
        String responseString = "";
        try {
            in.read(buffer);
            responseString = new String(buffer).trim();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            response.setHasError(true);
            response.setError((parseErrorCode(e.getMessage())));
        }
        // Only the exact words "ok", "updateok" and "updateno" count as success, and the word is
        // kept as the token. If the read failed, responseString stays empty, so this branch
        // overwrites the earlier error with the generic text from parseErrorCode("").
        response.setSuccessful(!responseString.equals("") && (responseString.equals("ok") || responseString.equals("updateok") || responseString.equals("updateno")));
        if(response.isSuccessful()) {
            response.setToken(responseString);
        }else{
            response.setHasError(true);
            response.setError(parseErrorCode(responseString));
        }
        return response;
    }
    /**
     * Runs the request off the UI thread and handles the result on it; because it is an inner
     * class, it reads the enclosing Check's config and pairs.
     */
    class CheckTask extends AsyncTask<Void, String, CheckResponse> {

        OnCheckListener listener;

        public CheckTask(OnCheckListener listener){
            this.listener = listener;
        }

        @Override
        protected CheckResponse doInBackground(Void... params) {
            // Returning null here leads onPostExecute to show the unknown-error dialog.
            if (config == null) return null;
            CheckResponse response = null;
            try {
                // Anything sendPostCheck throws beyond the exceptions it catches itself is caught
                // here and also yields a null response.
                response = sendPostCheck(pairs, "https://sync.example/sottoscrizione/checkbook");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                String message = values[0];
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(CheckResponse response) {
            super.onPostExecute(response);

            if(response == null){
                Alert("Si è verificato un errore sconosciuto. Riprovare più tardi.");
                return;
            }

            // On this path the static task is not cleared; the constructor replaces it later
            // because its status is FINISHED by then.
            if(response.hasError) {
                Alert(response.getError());
            } else {
                String message = null;
                try {
                    // "ok" and "updateok" either notify the listener or start a full Sync;
                    // "updateno" records the current time as lastCheck, which checkSync compares
                    // against.
                    switch (response.getToken()) {
                        case "ok":
                        case "updateok":
                            if (listener != null) {
                                listener.onCheckEnd();
                            } else {
                                sincronizza();
                            }
                            break;
                        case "updateno":
                            Controller.saveConfLastCheck(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            message = "Nessun aggiornamento disponibile.";
                            break;
                        default:
                            // Concatenating the response uses CheckResponse.toString, so the
                            // success flag and error text appear in the message.
                            message = "Si sono verificati errori nella connessione al server. Riprovare più tardi. Errore restituito: " + response;
                            break;
                    }
                } catch (Exception e){
                    message = "Si sono verificati errori nella connessione al server. Riprovare più tardi. Errore restituito: " + response;
                }
                // Clears the shared task so the next Check creates a fresh one.
                task = null;
                if(message != null) Alert(message);
            }
        }
    }

    public void sincronizza(){
        new Sync(parent);
    }

    /**
     * Maps a reply word to an index, then the index to a message. It runs inside doInBackground
     * through handleResponse, so its side effects happen before onPostExecute. The side effects
     * are: "updateno" saves the check time, "deleted" wipes all data and sets deleted, and
     * "azienda inesistente" wipes all data without setting deleted, so its dialog lasts 3 seconds.
     */
    public String parseErrorCode(String err){
        String out = "";
        try{
            int messageId;
            switch(err){
                case "updateno":
                    messageId = 0;
                    break;
                case "deleted":
                    messageId = 1;
                    break;
                case "azienda inesistente":
                    messageId = 2;
                    break;
                case "pwdfail":
                    messageId = 3;
                    break;
                case "deviceblocked":
                    messageId = 4;
                    break;
                case "maintenance":
                    messageId = 5;
                    break;
                default:
                    messageId = -1;
                    break;
            }
            switch(messageId){
                case 0:
                    Controller.saveConfLastCheck(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    out = "Nessun aggiornamento disponibile.";
                    break;
                case 1:
                    Controller.deleteAllData();
                    deleted = true;
                    out = "Il tuo account non è più valido. Pertanto è stato cancellato, e con esso anche tutti i relativi dati.";
                    break;
                case 2:
                    Controller.deleteAllData();
                    out = "Il codice azienda del tuo account non è più valido. Pertanto è stato cancellato, e con esso anche tutti i relativi dati.";
                    break;
                case 3:
                    out = "La password del tuo account non è valida. Correggila dalla gestione sincronizzazioni.";
                    break;
                case 4:
                    out = "Questo account è già associato a un altro dispositivo.";
                    break;
                case 5:
                    out = "Il server è momentamentamente in manutenzione. Tornerà disponibile entro pochi minuti";
                    break;
                default:
                    out = "Si sono verificati errori nella connessione al server. Riprovare più tardi. Errore restituito: "+err;
                    break;
            }
        } catch (Exception e){
            out = "Si sono verificati errori nella connessione al server. Riprovare più tardi. Errore restituito: "+err;
        }
        return out;
    }

    public interface OnCheckListener{
        void onCheckEnd();
    }

    /**
     * Result of one check request. The Parcel constructor must read the fields in the same order
     * that writeToParcel writes them: success flag, error flag, error text, token.
     */
    public static class CheckResponse implements Parcelable {

        private boolean isSuccessful;
        private boolean hasError;
        private String error;
        private String token;

        public CheckResponse() {
        }

        protected CheckResponse(Parcel in) {
            isSuccessful = in.readByte() != 0;
            hasError = in.readByte() != 0;
            error = in.readString();
            token = in.readString();
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public boolean isHasError() {
            return hasError;
        }

        public void setHasError(boolean hasError) {
            this.hasError = hasError;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }

        public void setSuccessful(boolean successful) {
            isSuccessful = successful;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isSuccessful ? 1 : 0));
            dest.writeByte((byte) (hasError ? 1 : 0));
            dest.writeString(error);
            dest.writeString(token);
        }

        public static final Parcelable.Creator<CheckResponse> CREATOR = new Parcelable.Creator<CheckResponse>() {

            @Override
            public CheckResponse createFromParcel(Parcel source) {
                return new CheckResponse(source);
            }

            @Override
            public CheckResponse[] newArray(int size) {
                return new CheckResponse[size];
            }
        };

        @Override
        public String toString() {
            // Leaves out the token and the error flag; this text is what the generic error message
            // in onPostExecute shows.
            return "Login response: successful -> " + isSuccessful + ", errorCode -> " + error;
        }
    }
}
