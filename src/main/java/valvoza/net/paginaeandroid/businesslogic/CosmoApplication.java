/*
 * Runs once when the process creates the application. It first gives Controller the application
 * context and database access, then syncs OpenUDID_manager, turns on Crashlytics collection and
 * installs the Stetho bridge with its WebKit inspector.
 */
package valvoza.net.paginaeandroid.businesslogic;

import android.app.Application;

import com.facebook.stetho.Stetho;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import valvoza.net.paginaeandroid.util.OpenUDID_manager;

public class CosmoApplication extends Application {
    @Override
    public void onCreate(){
        super.onCreate();
        Controller.startup(getApplicationContext());
        OpenUDID_manager.sync(getApplicationContext());

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                        .build());
    }
}
