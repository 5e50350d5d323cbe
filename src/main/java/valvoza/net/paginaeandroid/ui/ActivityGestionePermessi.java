/*
 * Activity exposing gestionePermessi, which returns true in every case without inspecting any
 * permission.
 */
package valvoza.net.paginaeandroid.ui;

import android.app.Activity;

public class ActivityGestionePermessi extends Activity {
    private final static String TAG = "ActGestionePermessi";

    public boolean gestionePermessi() {
        return true;
    }
}
