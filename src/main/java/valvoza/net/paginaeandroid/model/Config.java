/*
 * Keeps the app's single settings row: it defines the Config table's columns, and getConfig
 * returns the first stored row or builds a default one and passes it to Controller.save. The
 * column names match the public field names, because the inherited reflection code uses field
 * names as column keys when it writes and reads rows. Rows are read through
 * Controller.getConfigArray, and the column list that populateFields builds is what the inherited
 * createTableString turns into the table definition.
 */
package valvoza.net.paginaeandroid.model;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.util.ArrayList;

public class Config extends CosmoElement {
    public static String TABLE_NAME = "Config";

    /**
     * Each value here equals the name of a field below, so renaming one without the other breaks
     * the match between reflected field names and table columns.
     */
    public static String TABLE_LAST_CHECK = "lastCheck";
    public static String TABLE_LAST_SYNC = "lastSync";
    public static String TABLE_AGGIORNAMENTO = "aggiornamento";
    public static String TABLE_USERNAME = "username";
    public static String TABLE_PASS = "password";
    public static String TABLE_COMPANY = "company";
    public static String TABLE_ID_UTENTI = "id_utenti";
    public static String TABLE_GIORNO_LOG = "loggato_giorno";
    public static String TABLE_TOKEN = "token";
    public static String TABLE_VERSIONE = "versione";

    public String lastCheck;
    public String lastSync;
    public Integer aggiornamento;
    public String username;
    public String password;
    public String company;
    public Integer id_utenti;
    public String loggato_giorno;
    public String token;
    public String versione;

    /**
     * The base constructor registers the reflected fields once per class, and table_name is set
     * again here with the same value.
     */
    public Config(){
        super(TABLE_NAME);
        table_name=TABLE_NAME;
    }

    /**
     * The values argument is ignored; this always returns the stored row, creating it first if the
     * table is empty.
     */
    public Config populateObjects(String[] values,Activity act) {
        return getConfig(act);
    }

    @Override
    public void populateFields() {
        // Runs the base registration first, which calls Controller.setFieldsStrings and setFields
        // for this class; the lines below then append column definitions in order, so the table
        // text starts with CREATE TABLE Config (_id integer primary key autoincrement not
        // null,id_remoto integer,id_utenti integer,...
        super.populateFields();
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_ID,"integer primary key autoincrement not null"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_ID_REMOTO,"integer"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_ID_UTENTI,"integer"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_LAST_CHECK,"text"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_LAST_SYNC,"text"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_AGGIORNAMENTO,"integer"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_USERNAME,"text"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_PASS,"text"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_COMPANY,"text"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_GIORNO_LOG,"text"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_VERSIONE,"text"});
        Controller.getFieldsStrings(Config.class).add(new String[]{TABLE_TOKEN,"text"});
    }

    public Config getConfig(Activity act){
        ArrayList<Config> configList= Controller.getConfigArray();
        // An empty list means no row exists yet, so a default is built with counters at 0, text
        // fields null and versione set from the installed package's versionName.
        if (configList.size()==0){
            Config config = new Config();
            config.aggiornamento=0;
            config.id_utenti=0;
            config.lastCheck=null;
            config.lastSync=null;
            config.loggato_giorno=null;
            config.password=null;
            config.username=null;
            config.company=null;
            config.token=null;
            try {
                PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
                config.versione= pInfo.versionName + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Controller.save(config);
            return config;
        }
        else {
            // When rows exist, only the first one is used, and its id is set to 1 before it is
            // returned.
            configList.get(0).id=1L;
            return configList.get(0);
        }
    }
}
