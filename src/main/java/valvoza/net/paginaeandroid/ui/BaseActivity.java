/*
 * Hosts the main screen. It shows either the publication list or the cart in fragmentContainer and
 * wires the top-bar buttons to those fragments, to sync and to the user screen. onCreate inflates
 * the binding and sets the listeners. It starts a Sync when the stored config has never synced,
 * then picks the first fragment from the intent extras. Each onResume runs a Check with this
 * activity as listener, and onCheckEnd tints the sync button. Back presses pop the fragment back
 * stack one entry at a time and finish the activity only when the stack is empty.
 */
package valvoza.net.paginaeandroid.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.businesslogic.Check;
import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.businesslogic.Sync;
import valvoza.net.paginaeandroid.databinding.BaseActivityBinding;
import valvoza.net.paginaeandroid.model.Config;

import java.util.Objects;

public class BaseActivity extends AppCompatActivity implements Check.OnCheckListener {
    public static String TAG = "BaseActivity";
    public static final String  FRAGMENT_TO_LOAD    = "fragment";
    /**
     * The canonical class name of CarrelloFragment. A caller that puts this under the
     * FRAGMENT_TO_LOAD extra opens the cart instead of the publication list.
     */
    public static final String  FRAGMENT_CART       = CarrelloFragment.class.getCanonicalName();

    BaseActivityBinding mBinding;

    /**
     * Replaced by a new instance on every loadPubblicazioniFragment call. The downloadAll button
     * always acts on the latest instance, and the field stays null while only the cart has been
     * loaded.
     */
    PubblicazioniFragment pubblicazioniFragment;
    CarrelloFragment carrelloFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = BaseActivityBinding.inflate(getLayoutInflater());
        View view = mBinding.getRoot();
        setContentView(view);

        mBinding.logoTop.setOnClickListener(v -> loadPubblicazioniFragment(null));

        // The cart icon and the back button start hidden; setBackButtonVisible is the only method
        // here that shows the back button again.
        mBinding.cartIconLayout.setVisibility(View.GONE);
        mBinding.cartButtonMain.setOnClickListener(v -> loadCartFragment());

        mBinding.downloadAll.setVisibility(View.VISIBLE);
        mBinding.downloadAll.setOnClickListener(v -> {
            // The null check covers starting straight into the cart, when no publication fragment
            // exists yet.
            if (pubblicazioniFragment != null) pubblicazioniFragment.downloadAllPublications();
        });

        mBinding.escButtonMain.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ActivityUser.class)));
        mBinding.syncButtonMain.setOnClickListener(v -> sincronizza());

        mBinding.backButtonMain.setVisibility(View.GONE);
        mBinding.backButtonMain.setOnClickListener(v -> onBackPressed());

        Config config = Controller.getConfig();

        // No sync yet: lastSync is null, or the text "null" that the version 2 upgrade stores.
        if (config != null && (config.lastSync == null || config.lastSync.equals("null"))) {
            new Sync(this);
        }

        // Objects.equals returns false when the extra is missing (null), so the default path loads
        // the publication list.
        if (Objects.equals(getIntent().getStringExtra(FRAGMENT_TO_LOAD), FRAGMENT_CART)) {
            loadCartFragment();
        } else {
            // getIntExtra yields -1 when "categoria" is absent. That value is not null, so it
            // still goes into the fragment arguments as -1.
            loadPubblicazioniFragment(getIntent().getIntExtra("categoria", -1));
        }
    }

    void setBackButtonVisible(boolean visible) {
        mBinding.backButtonMain.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null id, as passed by the logo tap, means the fragment gets no arguments bundle at all.
     */
    void loadPubblicazioniFragment(Integer idRemotoCategoria) {
        pubblicazioniFragment = new PubblicazioniFragment();
        if (idRemotoCategoria != null) {
            Bundle arguments = new Bundle();
            arguments.putInt("categoria", idRemotoCategoria);
            pubblicazioniFragment.setArguments(arguments);
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, pubblicazioniFragment);
            // The transaction joins the back stack when the stack already has entries or the
            // category id is positive. For example, a start with category 5 pushes one entry,
            // while a start with -1 and an empty stack does not.
            if(getSupportFragmentManager().getBackStackEntryCount() > 0 || (idRemotoCategoria != null && idRemotoCategoria > 0)) {
                transaction.addToBackStack("pubblicazioniFragment");
            }
            transaction.commit();
        } catch (IllegalStateException e) {
            // ignore illegal state exception. this occurs when we try to perform a fragment transaction
            // when the activity has already been closed
        }
    }

    void loadCartFragment() {
        carrelloFragment = new CarrelloFragment();
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, carrelloFragment);
            // The cart is added to the back stack only when the stack is already non-empty. When
            // it replaces the root list, Back finishes the activity instead of returning to the
            // list.
            if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                transaction.addToBackStack("carrelloFragment");
            }
            transaction.commit();
        } catch (IllegalStateException e) {
            // ignore illegal state exception. this occurs when we try to perform a fragment transaction
            // when the activity has already been closed
        }
    }

    /**
     * Avvio sincronizzazione
     */
    private void sincronizza() {
        // No listener is passed here, unlike onResume, so a manual sync does not lead to
        // onCheckEnd tinting the button.
        new Check(this,null,null);
    }

    /*
     * Nel metodo onResume eseguo un Check; al termine onCheckEnd aggiorna il pulsante di sincronizzazione
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the first one right after onCreate.
        new Check(this,null, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCheckEnd() {
        // Called when a Check started from onResume ends; it turns the sync button col_verdino.
        mBinding.syncButtonMain.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.col_verdino)));
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
