/*
 * Logs a user in against a remote service and, on success, stores the returned token and starts a
 * sync. Constructing a Login builds the form fields, either the given ones or ones made from the
 * stored Config, and starts a LoginTask held in a static field shared by all Login instances. The
 * task posts the fields off the UI thread through sendPostLogin, which parses the JSON reply in
 * handleResponse and turns error codes into Italian messages with parseErrorCode. Back on the UI
 * thread, onPostExecute either shows a timed alert or saves the token and calls sincronizza.
 * parseErrorCode can also wipe all data and set the deleted flag, which Alert later reads to keep
 * its message up longer.
 */
package valvoza.net.paginaeandroid.businesslogic;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.Log;

import androidx.collection.ArrayMap;

import valvoza.net.paginaeandroid.model.Config;
import valvoza.net.paginaeandroid.ui.ActivityLogin;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Login {

    final public String TAG = "Login";
    /**
     * Activity used to build dialogs and handed to Sync; when it is an ActivityLogin, the
     * constructor always makes a fresh task.
     */
    Activity parent;
    Config config = null;
    /**
     * Shared by every Login instance; the constructor decides when it is replaced, reused or
     * cleared.
     */
    static LoginTask task;
    /**
     * Form fields sent as the POST body, in the map's iteration order.
     */
    private ArrayMap<String, String> pairs;
    /**
     * Set by parseErrorCode on the "deleted" code; read by Alert to pick the 5000 ms delay instead
     * of 3000 ms.
     */
    boolean deleted = false;

    /**
     * When filled_pairs is null, the fields come from Utils.fillParams with "token" removed and
     * username, password, company code and lastSync added; both a null lastSync and the stored
     * text "null" are sent as "".
     */
    public Login(Activity parent, ArrayMap<String,String> filled_pairs){
        this.parent = parent;
        config = Controller.getConfig();
        if(filled_pairs != null){
            this.pairs = filled_pairs;
        }else{
            pairs = Utils.fillParams(config, parent);
            pairs.remove("token");
            pairs.put("username", config.username);
            pairs.put("password", config.password);
            pairs.put("codice", config.company);
            pairs.put(
                    "lastSync",
                    config.lastSync != null && !config.lastSync.equals("null") ?
                            config.lastSync :
                            ""
            );
        }

        // One LoginTask is shared through a static field. A new one is made when none exists, when
        // the last has finished, or when the caller is ActivityLogin.
        if(task == null || task.getStatus() == AsyncTask.Status.FINISHED || this.parent instanceof ActivityLogin){
            task = new LoginTask();
        }

        // An AsyncTask can be executed only once. A reused shared task that is still running is
        // not started again; the field is cleared instead, so the next Login builds a new task,
        // and this instance gets no result of its own.
        if(task.getStatus() != AsyncTask.Status.RUNNING){
            task.execute();
        }else{
            task = null;
        }

    }


    /**
     * Shows the message in a cancelable dialog and schedules its dismissal on a Timer thread after
     * 3000 ms, or after 5000 ms when deleted is set; the timer cancels itself after its one run.
     * Failures from show() are swallowed, and the dismissal is still scheduled.
     */
    private void Alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setTitle("Attenzione!");
        builder.setMessage(message);
        builder.setCancelable(true);

        final AlertDialog dlg = builder.create();
        try{
            dlg.show();
        }catch (Exception e){

        }
        if(!this.deleted){
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    dlg.dismiss(); // when the task runs, close the dialog
                    t.cancel(); // also stop the timer thread
                }
            }, 3000);
        }else{
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    dlg.dismiss(); // when the task runs, close the dialog
                    t.cancel(); // also stop the timer thread
                }
            }, 5000); // deleted accounts keep the message visible longer
        }
    }

    /**
     * Starts the follow-up synchronisation by creating a Sync for the same activity; it is called
     * only after a successful login.
     */
    public void sincronizza() {
        new Sync(this.parent);
    }


    /**
     * Joins the entries as key=value pairs separated by "&", with each part URL-encoded as UTF-8:
     * {username="a b", codice="x&y"} gives "username=a+b&codice=x%26y". An empty map gives "". A
     * null key or value makes URLEncoder throw NullPointerException.
     */
    private String getDataString(ArrayMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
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

    /**
     * IOException and IllegalStateException become an error response whose text comes from
     * parseErrorCode(e.getMessage()). Other runtime exceptions pass up to the caller.
     */
    public LoginResponse sendPostLogin(ArrayMap<String, String> params, String urlString) {
        InputStream stream = null;
        HttpURLConnection connection = null;
        LoginResponse response = null;

        try {
            // Content-Length must be the byte length of the UTF-8 body, not its character count,
            // so the bytes are built before the headers are set.
            byte[] postDataBytes = getDataString(params).getBytes(Charset.forName("UTF-8"));
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply goes to handleResponse as it is.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", Integer.toString(postDataBytes.length));
            connection.setUseCaches(false);

            connection.connect();

            // try-with-resources closes the output stream and so finishes the request body before
            // the response code is read.
            try (DataOutputStream os = new DataOutputStream(connection.getOutputStream())){
                os.write(postDataBytes);
            }

            Log.d("ATTENZIONE",""+connection.getResponseCode());
            Log.d("ATTENZIONE",""+connection.getResponseMessage());

            // Let's read the response
            stream = new BufferedInputStream(connection.getInputStream());

            response = handleResponse(stream);
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            response = new LoginResponse();
            response.setHasError(true);
            response.setError(parseErrorCode(e.getMessage()));
        }finally {
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(connection != null){
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Expects an object whose first key is "result" and whose second key is "token". With any
     * other order, result or token stays "", so a reply such as {"token":"t","result":"ok"} counts
     * as a failure.
     */
    protected LoginResponse handleResponse(InputStream stream) {
        LoginResponse loginResponse = new LoginResponse();
        JsonReader reader = new JsonReader(new InputStreamReader(stream));
        String result = "";

        String token = "";

        try {
            reader.beginObject();
            if ("result".equals(reader.nextName())) {
                result = reader.nextString();

                if ("token".equals(reader.nextName())) {
                    token = reader.nextString();
                }
            }
        } catch (Exception e) {
            // When result is still "" after a parse failure, the error set here is replaced below
            // by parseErrorCode(""), which is the generic message. When result was already read,
            // as "ok" followed by a broken token, the login counts as successful with token "".
            e.printStackTrace();
            loginResponse.setHasError(true);
            loginResponse.setError(parseErrorCode(e.getMessage()));
        }

        // Only "ok", "updateok" and "updateno" count as success; any other value, including "",
        // becomes an error whose message is parseErrorCode(result).
        loginResponse.setSuccessful(!result.equals("") && (result.equals("ok") || result.equals("updateok") || result.equals("updateno")));

        if (loginResponse.isSuccessful()) {
            loginResponse.setToken(token);
        } else {
            loginResponse.setHasError(true);
            loginResponse.setError(parseErrorCode(result));
        }

        return loginResponse;
    }

    /**
     * Maps a server code to a user message in two steps, first code to number, then number to
     * message plus side effects. "deleted" and "azienda inesistente" wipe all data through
     * Controller.deleteAllData, and "deleted" also sets deleted. "updateno" stores the current
     * time as the last check. Unknown codes get the generic text with the raw message appended.
     */
    public String parseErrorCode(String message){
        String errorMessage;
        try{
            int messageId;
            switch (message){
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
                case "updateno":
                    messageId = 0;
                    break;
                default:
                    messageId = -1;
                    break;
            }

            switch (messageId){
                case 0:
                    // Uses the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
                    Controller.saveConfLastCheck(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    errorMessage = "Nessun aggiornamento disponibile.";
                    break;
                case 1:
                    Controller.deleteAllData();
                    deleted = true;
                    errorMessage = "Il tuo account non è più valido. Pertanto è stato cancellato, e con esso anche tutti i relativi dati.";
                    break;
                case 2:
                    Controller.deleteAllData();
                    errorMessage = "Il codice azienda del tuo account non è più valido. Pertanto è stato cancellato, e con esso anche tutti i relativi dati.";
                    break;
                case 3:
                    errorMessage = "Impossibile salvare. Verifica la correttezza dei dati inseriti!";
                    break;
                case 4:
                    errorMessage = "Questo account è già associato a un altro dispositivo.";
                    break;
                case 5:
                    errorMessage = "Il server è momentamentamente in manutenzione. Tornerà disponibile entro pochi minuti";
                    break;
                default:
                    errorMessage = "Si sono verificati errori nella connessione al server. Riprovare più tardi. Errore restituito: " + message;
                    break;
            }

        }catch (Exception e){
            // Reached when message is null, because switching on a null String throws
            // NullPointerException, which gives the text "...Errore restituito: null". It is also
            // reached when one of the Controller calls fails.
            errorMessage = "Si sono verificati errori nella connessione al server. Riprovare più tardi. Errore restituito: " + message;
        }
        return errorMessage;
    }

    /**
     * Result of one login attempt. Implementing Parcelable lets it travel through Android bundles
     * and intents.
     */
    public static class LoginResponse implements Parcelable {
        private boolean isSuccessful;
        private boolean hasError;
        private String error;
        private String token;

        public LoginResponse(){
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, two flag bytes, then
         * error, then token. Changing one order without the other mixes up the values.
         */
        protected LoginResponse(Parcel in) {
            isSuccessful = in.readByte() != 0;
            hasError = in.readByte() != 0;
            error = in.readString();
            token = in.readString();
        }

        public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
            @Override
            public LoginResponse createFromParcel(Parcel in) {
                return new LoginResponse(in);
            }

            @Override
            public LoginResponse[] newArray(int size) {
                return new LoginResponse[size];
            }
        };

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

        @Override
        public String toString() {
            return "Login response: successful -> " + isSuccessful + ", errorCode" + " -> " + error;
        }
    }

    /**
     * Runs sendPostLogin on a background thread and handles the reply on the UI thread. As an
     * inner class, it reads the enclosing Login's config and pairs.
     */
    class LoginTask extends AsyncTask<Void, String, LoginResponse>{

        public LoginTask(){

        }

        @Override
        protected LoginResponse doInBackground(Void... voids) {
            // With no Config loaded, it returns null, which onPostExecute reports as an unknown
            // error.
            if(config == null){
                return null;
            }

            LoginResponse response = null;
            try {
                response = sendPostLogin(pairs, "https://sync.service.example/sottoscrizione/login/");
            } catch (Exception e) {
                // An exception not handled inside sendPostLogin, such as a NullPointerException
                // from a null field value, also leaves the response null.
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
            try{
                String progress;
                progress = values[0];
            }catch (Exception e){

            }
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(LoginResponse response) {
            super.onPostExecute(response);
            // Null means no Config was loaded or doInBackground caught an unexpected exception.
            if(response == null){
                Alert("Si è verificato un errore sconosciuto. Riprovare più tardi.");
                return;
            }

            // On success, the token is written into the Config held by this Login, persisted
            // through Controller.save, and only then is the sync started.
            if(response.hasError){
                Alert(response.error);
            }else{
                Login.this.config.token = response.token;
                Controller.save(Login.this.config);
                sincronizza();
            }
        }
    }
}
