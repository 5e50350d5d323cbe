/*
 * Entry activity that decides on every resume whether to open the main screen or the login screen,
 * based on the stored configuration. onCreate passes the activity to Controller.startup. onResume
 * then reads the Config through Controller.getConfig. A config with a positive id_utenti counts as
 * a logged-in user: the installed version is checked and recorded, then BaseActivity opens.
 * Otherwise all stored data and downloads are wiped and ActivityLogin opens.
 */
package valvoza.net.paginaeandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.model.Config;

public class ActivityHome extends Activity {

    private final static String TAG = "ActivityHome";

    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller.startup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only at first launch, so coming back to this
        // activity re-evaluates the stored session.
        init();
    }

    private void init() {

        config = Controller.getConfig();

        // A null config, or an id_utenti of 0 or less, means no logged-in user.
        if (config != null && config.id_utenti > 0) {

            controlloVersione();

            Intent i = new Intent(this, BaseActivity.class);
            startActivity(i);
        } else {
            // Wipes stored data and downloads before login so the login screen starts from an
            // empty state.
            Controller.deleteAllData();
            Controller.clearDownloads();
            Intent i = new Intent(this, ActivityLogin.class);
            startActivity(i);
        }

    }


    /***
     * Controllo se la versione installata è cambiata e in tal caso salvo l'aggiornamento
     */
    private void controlloVersione() {

        try {
            // NameNotFoundException is only printed, which leaves the stored version as it was.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            // config.versione must be non-null here because equals is called on it; any difference
            // from the installed versionName is saved through salvaAggiornamento.
            if (!config.versione.equals(versionName)) {
                Controller.salvaAggiornamento(versionName);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


}
