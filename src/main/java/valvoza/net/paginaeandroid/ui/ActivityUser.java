/*
 * User screen that shows the logged-in user's name and offers actions to resync, to wipe local
 * data and to check for app updates. onCreate reads the user from Controller.getUtente, wires each
 * button and creates the update panel hidden. Tapping the version label toggles that panel:
 * clickAggiornamento opens it and fills it from Controller's update-availability and store flags.
 * checkVisibilityAgg closes the panel and reports whether it was open. Resync and wipe each go
 * through a confirmation dialog built on AlertGenerico.
 */
package valvoza.net.paginaeandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Check;
import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.model.PagUtenti;

public class ActivityUser extends Activity {

    private final static String TAG = "ActivityUser";
    TextView textViewVersione;

    //Aggiornamento
    View containerMsgAggiornamento, containerSiAggiornamento;
    TextView textSiAggiornamento, textNoAggiornamento;
    Button btnScarica;


    PagUtenti utente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_user);

        // utente must be non-null, because its nome and cognome are read a few lines below.
        utente = Controller.getUtente();

        View globalContainerUser = findViewById(R.id.globalContainerUser);
        // Tapping anywhere on the screen closes the update panel if it is open.
        globalContainerUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVisibilityAgg();
            }
        });

        TextView txtName = findViewById(R.id.textNameDetUser);
        txtName.setText( utente.nome + " " + utente.cognome);

        Button btn_sincro = findViewById(R.id.sincro);
        btn_sincro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertSincro();
            }
        });

        View btn_back = findViewById(R.id.backButtonMain);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button btn_cancell = findViewById(R.id.cancelUser);
        btn_cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertCancel();
            }
        });

        //Aggiornamento
        containerMsgAggiornamento = findViewById(R.id.containerAggiornamento);
        // The panel starts hidden, so the first tap on the version label opens it.
        containerMsgAggiornamento.setVisibility(View.INVISIBLE);
        // The no-op listener makes the panel clickable, so taps inside it are consumed by the
        // panel instead of falling through to the container behind it and closing it.
        containerMsgAggiornamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        textViewVersione = findViewById(R.id.textViewVersione);
        // A tap on the version shows whether an update of the app is available.
        textViewVersione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAggiornamento();
            }
        });

        textNoAggiornamento = findViewById(R.id.aggiornametoNo);

        containerSiAggiornamento = findViewById(R.id.containerAggiornamentoDaFare);
        textSiAggiornamento = findViewById(R.id.textAggiornamentoDaFare);
        btnScarica = findViewById(R.id.btnScaricaAggiornamento);
        btnScarica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the URL from Controller.getUrlDownload in whichever app handles
                // ACTION_VIEW for it.
                String url = Controller.getUrlDownload();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.login_logo);
        int color = ContextCompat.getColor(this, R.color.col_bianco);


        // SRC_ATOP keeps the logo's alpha shape and paints its visible pixels in col_bianco.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        textViewVersione.setText(Controller.loadVersione(this));

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only the landscape case swaps the background image; no other orientation changes it
        // here.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            ImageView img = findViewById(R.id.background_user);
            img.setImageDrawable(getResources().getDrawable(R.drawable.login_l));
        }
    }

    private void clickAggiornamento(){

        // If the panel was open, checkVisibilityAgg has just hidden it and nothing else happens,
        // so repeated taps on the version label toggle the panel open and closed.
        if (!checkVisibilityAgg()) {
            containerMsgAggiornamento.setVisibility(View.VISIBLE);

            // When an update is available, a store install shows only a message, while other
            // installs also show the download button.
            if(Controller.getAggiornamentDisponibile()){
                textNoAggiornamento.setVisibility(View.INVISIBLE);
                containerSiAggiornamento.setVisibility(View.VISIBLE);
                if(Controller.isStore()){
                    textSiAggiornamento.setText(getResources().getString(R.string.aggiornamentoSiStore));
                    btnScarica.setVisibility(View.INVISIBLE);
                } else{
                    textSiAggiornamento.setText(getResources().getString(R.string.aggiornamentoSiSite));
                    btnScarica.setVisibility(View.VISIBLE);
                }
            } else{
                textNoAggiornamento.setVisibility(View.VISIBLE);
                containerSiAggiornamento.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean checkVisibilityAgg(){
        // Returns true after hiding a visible panel and false when the panel was already hidden,
        // so callers can use it both to close the panel and to test its state.
        if(containerMsgAggiornamento.getVisibility() == View.VISIBLE) {
            containerMsgAggiornamento.setVisibility(View.INVISIBLE);
            return true;
        } else
            return false;
    }




    /**
     *
     * @return AlertDialog.Builder
     */
    private AlertDialog.Builder AlertGenerico(){

        // Shared base for the confirmation dialogs: it is cancelable and its annulla button only
        // dismisses it; callers add the message and the positive action.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Attenzione!");
        alert.setCancelable(true);
        alert.setNegativeButton(R.string.annulla_label, null);

        return alert;
    }


    /**
     * Gestione Alert
     */
    private void AlertSincro(){
        AlertDialog.Builder alert = AlertGenerico();
        alert.setMessage(R.string.richiesta_aggiornamento);
        alert.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Check is constructed with this activity and two nulls, and the instance is not
                // kept.
                new Check(ActivityUser.this, null, null);
            }
        });
        alert.create().show();
    }

    private void AlertCancel(){
        AlertDialog.Builder alert = AlertGenerico();
        alert.setMessage(R.string.richiesta_cancellazione);
        alert.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                svuota();
            }
        });
        alert.create().show();
    }




    /**
     * Wipes all stored data and downloads, then opens ActivityHome, which opens login when it
     * finds no config with a positive id_utenti.
     */
    private void svuota(){
        Controller.deleteAllData();
        Controller.clearDownloads();
        Intent in = new Intent(this, ActivityHome.class);
        startActivity(in);
    }

}
