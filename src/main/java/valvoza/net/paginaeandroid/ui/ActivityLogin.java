/*
 * Login screen that collects a username, password and company code, checks them locally and hands
 * them to Login. loadUtente runs first in onCreate, and the form is inflated only while utente is
 * null. On the login button, login() checks for empty fields and for connectivity. It then builds
 * request params starting from Utils.fillParams, writes the credentials into the Config saved
 * through Controller, and constructs a Login with those params.
 */
package valvoza.net.paginaeandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.android.material.textfield.TextInputEditText;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.businesslogic.Login;
import valvoza.net.paginaeandroid.businesslogic.Utils;
import valvoza.net.paginaeandroid.model.Config;
import valvoza.net.paginaeandroid.model.PagUtenti;

public class ActivityLogin extends Activity {

    private final static String TAG = "ActivityLogin";

    PagUtenti utente;

    //Campi form
    TextInputEditText txt_user, txt_pwd, txt_company;

    TextView textViewVersione, labelLogin;

    ArrayMap<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the null check below; it sets utente to null when there is no config or
        // its id_utenti is 0 or less.
        loadUtente();

        // ADJUST_PAN pans the window instead of resizing it, so the focused field stays visible
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (utente == null) {
            setContentView(R.layout.layout_login);

            textViewVersione = findViewById(R.id.textViewVersione);
            txt_user = findViewById(R.id.txt_username);
            txt_user.setHint(R.string.username);
            txt_user.setHintTextColor(getResources().getColor(R.color.col_nero, getTheme()));

            txt_pwd = findViewById(R.id.txt_password);
            txt_pwd.setHint(R.string.password);
            txt_pwd.setHintTextColor(getResources().getColor(R.color.col_nero, getTheme()));

            txt_company = findViewById(R.id.txt_company);
            txt_company.setHint(R.string.codice_azienda);
            txt_company.setHintTextColor(getResources().getColor(R.color.col_nero, getTheme()));

            labelLogin = findViewById(R.id.lbl_login);

            View containerCompany = findViewById(R.id.container_company);

            String defaultCompany = "";

            // With a non-empty default company, the company field and its label are hidden and the
            // field is prefilled, so the user never types the code.
            if (!TextUtils.isEmpty(defaultCompany)) {
                containerCompany.setVisibility(View.GONE);

                // findViewById returns null when the layout has no lbl_login view, hence the
                // guard.
                if (labelLogin != null)
                    labelLogin.setVisibility(View.GONE);

                txt_company.setText(defaultCompany);
            }

            Button btn_save = findViewById(R.id.btn_login);
            btn_save.setOnClickListener(v -> login());

            // Shows the version text from Controller.loadVersione under the form.
            textViewVersione.setText(Controller.loadVersione(this));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Effetuo il login controllando i dati inseriti
     */
    private void login() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("ERRORE").setNeutralButton(R.string.ok_label, null);

        // Checks run in order and stop at the first failure: missing user, then missing password,
        // then no connection, so only one error dialog appears per tap.
        if (txt_user.getText() == null || txt_user.getText().toString().compareTo("") == 0) {
            alert.setMessage(R.string.miss_user).show();

        } else if (txt_pwd.getText() == null || txt_pwd.getText().toString().compareTo("") == 0) {
            alert.setMessage(R.string.miss_pwd).show();

        } else if (!Controller.testConnessione(this)) {
            alert.setMessage(R.string.not_connection).show();

        } else {
            params = new ArrayMap<>();

            // fillParams supplies the base request fields from the current config; the credentials
            // below are put on top and overwrite any keys with the same name.
            params = Utils.fillParams(Controller.getConfig(), this);

            // Username and company are trimmed, while the password is kept exactly as typed.
            params.put("username", txt_user.getText().toString().trim());
            params.put("password", txt_pwd.getText().toString());

            params.put("codice", txt_company.getText().toString().trim());

            Config conf = Controller.getConfig();


            // Without a stored config, a fresh one is built with Config.getConfig(this) so the
            // credentials have an object to be saved in.
            if (conf == null) {
                conf = new Config().getConfig(this);
            }

            conf.username = txt_user.getText().toString().trim();
            conf.password = txt_pwd.getText().toString();
            conf.company = txt_company.getText().toString().trim();

            // Credentials are saved before the Login request is created, so they stay stored
            // whatever the request's outcome.
            Controller.save(conf);


            // The Login instance is not kept; its constructor receives this activity and the
            // filled params.
            new Login(this, params);
        }
    }

    private void loadUtente() {
        Config conf = Controller.getConfig();

        // A config with a positive id_utenti leaves utente untouched.
        if (conf == null || conf.id_utenti <= 0) {
            utente = null;
        }

    }
}
