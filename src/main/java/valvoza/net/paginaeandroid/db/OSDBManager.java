/*
 * Opens the app's SQLite database on construction and keeps it in a public field until close() is
 * called. An inner SQLiteOpenHelper fills the shared list of model elements, creating one table
 * per element on a fresh install. On an existing install, it runs version-keyed ALTER TABLE blocks
 * to bring older schemas up to DB_VERSION.
 */
package valvoza.net.paginaeandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import valvoza.net.paginaeandroid.model.Config;
import valvoza.net.paginaeandroid.model.CosmoElement;
import valvoza.net.paginaeandroid.model.PagAree;
import valvoza.net.paginaeandroid.model.PagAree2Elementi;
import valvoza.net.paginaeandroid.model.PagCategorie;
import valvoza.net.paginaeandroid.model.PagDocumenti;
import valvoza.net.paginaeandroid.model.PagPagine;
import valvoza.net.paginaeandroid.model.PagPagine2Documenti;
import valvoza.net.paginaeandroid.model.PagPubblicazioni;
import valvoza.net.paginaeandroid.model.PagUtenti;

import java.util.ArrayList;

// Manager generico per la gestione del db
public class OSDBManager {

    Context context;

    public SQLiteDatabase db;

    /**
     * Filled by the helper's constructor, which runs inside inizializza, so the list is ready once
     * the OSDBManager constructor returns.
     */
    public ArrayList<CosmoElement> classes;

    public OSDBManager(Context context) {

        this.context = context;
        inizializza();

    }

    private static final String DB_NAME = "paginae_database";
    /**
     * SQLiteOpenHelper compares this with the stored version: it calls onCreate for a missing
     * database and onUpgrade when the stored version is lower. Raising it needs a matching block
     * in onUpgrade.
     */
    private static final int DB_VERSION = 9;

    private void inizializza() {
        OSOpenHelper osOpenHelper = new OSOpenHelper(context, DB_VERSION);
        // The create or upgrade callbacks run inside this call, before the constructor finishes.
        db = osOpenHelper.getWritableDatabase();
    }

    public void close() {

        if(db != null) {
            db.close();
        }
    }

    private class OSOpenHelper extends SQLiteOpenHelper {

        private static final String TAG = "OSOpenHelper";

        public OSOpenHelper(Context context, int osdb_version) {
            super(context, DB_NAME, null, osdb_version);

            classes = new ArrayList<>();
            classes.add(new Config());
            classes.add(new PagPubblicazioni());
            classes.add(new PagDocumenti());
            classes.add(new PagPagine());
            classes.add(new PagPagine2Documenti());
            classes.add(new PagUtenti());
            classes.add(new PagAree());
            classes.add(new PagAree2Elementi());
            classes.add(new PagCategorie());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // A fresh install builds every table from createTableString in list order, already at
            // the current schema, so none of the upgrade blocks run for it.
            for(CosmoElement c : classes) {
                db.execSQL(c.createTableString());
                Log.d(TAG, "Creata tabella " + c.table_name);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The blocks are cumulative rather than exclusive. Upgrading from 6 to 9 runs the
            // version 7, 8 and 9 blocks, while upgrading from 1 to 9 also runs this one. No block
            // exists for versions 3 to 6.
            if (oldVersion <= 1 && newVersion >= 2) {

                try {
                    db.execSQL(renameColumn(Config.TABLE_NAME, "cid", Config.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagPubblicazioni", "cid", PagPubblicazioni.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagDocumenti", "cid", PagDocumenti.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagPagine", "cid", PagPagine.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagPagine2Documenti", "cid", PagPagine2Documenti.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagUtenti", "cid", PagUtenti.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagAree", "cid", PagAree.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagAree2Elementi", "cid", PagAree2Elementi.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagCategorie", "cid", PagCategorie.TABLE_ID_REMOTO));
                    db.execSQL(renameColumn("PagAree", "cid_pagine", PagAree.TABLE_ID_PAGINE));
                    db.execSQL(renameColumn("PagAree2Elementi", "cid_aree", PagAree2Elementi.TABLE_ID_AREE));
                    db.execSQL(renameColumn("PagAree2Elementi", "cid_elementi", PagAree2Elementi.TABLE_ID_ELEMENTI));
                    db.execSQL(renameColumn("PagPagine", "cid_pubblicazioni", PagPagine.TABLE_ID_PUBBLICAZIONI));
                    db.execSQL(renameColumn("PagPagine2Documenti", "cid_documenti", PagPagine2Documenti.TABLE_ID_DOCUMENTI));
                    db.execSQL(renameColumn("PagPagine2Documenti", "cid_pagine", PagPagine2Documenti.TABLE_ID_PAGINE));
                    db.execSQL(renameColumn("PagPubblicazioni", "cid_categorie", PagPubblicazioni.TABLE_ID_CATEGORIE));
                    // The value written is the quoted text 'null', not SQL NULL, and with no WHERE
                    // clause it hits every row of the config table.
                    db.execSQL("UPDATE " + (new Config().table_name) + " SET " + Config.TABLE_LAST_CHECK + " = " + "\'null\'");
                    db.execSQL("UPDATE " + (new Config().table_name) + " SET " + Config.TABLE_LAST_SYNC + " = " + "\'null\'");
                } catch (Exception e) {
                    // Each block has its own try, so the first failing statement skips the rest of
                    // its block but not the later version blocks. The helper still records the new
                    // version afterwards.
                    e.printStackTrace();
                }
            }


            // OSDB_VERSION 7
            if (oldVersion <= 6 && newVersion >= 7) {

                try {
                    db.execSQL(addColumn("PagPagine", PagPagine.TABLE_SEGNALIBRO, "INTEGER DEFAULT 0"));
                    db.execSQL(addColumn("PagPubblicazioni", PagPubblicazioni.TABLE_ORDINAMENTO_INDICE, " TEXT"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // OSDB_VERSION 8
            if (oldVersion <= 7 && newVersion >= 8) {

                try {
                    // Existing rows get 0 from the DEFAULT clause.
                    db.execSQL(addColumn("PagPubblicazioni", PagPubblicazioni.TABLE_NUMERO_COPERTINE, "INTEGER DEFAULT 0"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // OSDB_VERSION 9
            if (oldVersion <= 8 && newVersion >= 9) {

                try {
                    // The three column additions run first, so a rename that throws (an SQLite
                    // without RENAME COLUMN) does not skip them.
                    db.execSQL(addColumn("PagAree", PagAree.TABLE_TIPO_MARKER, "TEXT"));
                    db.execSQL(addColumn("PagAree", PagAree.TABLE_VARIANTE_MARKER, "TEXT"));
                    db.execSQL(addColumn("PagPubblicazioni", PagPubblicazioni.TABLE_VARIANTE_MARKER, "TEXT"));
                    // If this rename fails, the catch below swallows the error and the version-9
                    // additions above stay applied.
                    db.execSQL(renameColumn("PagAree", "tipo", PagAree.TABLE_FORMA));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Names are concatenated unquoted, so every argument must be a plain SQL identifier.
         */
        private String renameColumn(String table, String column, String new_column_name) {
            return "ALTER TABLE " + table + " RENAME COLUMN " + column + " TO " + new_column_name;
        }

        /**
         * The properties string is appended verbatim after a space. For example,
         * addColumn("PagPagine", x, "INTEGER DEFAULT 0") yields "ALTER TABLE PagPagine ADD COLUMN
         * x INTEGER DEFAULT 0".
         */
        private String addColumn(String table, String new_column_name, String properties) {
            return "ALTER TABLE " + table + " ADD COLUMN " + new_column_name + " " + properties;
        }
    }

}
