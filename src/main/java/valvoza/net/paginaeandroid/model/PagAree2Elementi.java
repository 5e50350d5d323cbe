/*
 * Links an area to an element with a type and an order, stored in the PagAree2Elementi table. It
 * uses the same pattern of positional parsing, explicit column list and cursor constructor as the
 * other model rows.
 */
package valvoza.net.paginaeandroid.model;

import android.database.Cursor;

import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.io.Serializable;

public class PagAree2Elementi extends CosmoElement implements Serializable {
    public static final String TABLE_NAME="PagAree2Elementi";

    public static String TABLE_ID_AREE="id_aree";
    public static String TABLE_ID_ELEMENTI="id_elementi";
    public static String TABLE_TIPOLOGIA="tipologia";
    public static String TABLE_ORDINE="ordine";

    public Integer id_aree;
    public Integer id_elementi;
    public String tipologia;
    public Integer ordine;



    public PagAree2Elementi(){
        super(TABLE_NAME);
        table_name=TABLE_NAME;
    }

    @Override
    public PagAree2Elementi populateObject(String[] values){
        // Reads positions 2 to 6, so the array needs at least 7 entries; the result is a new
        // object with id -1.
        PagAree2Elementi elemento=new PagAree2Elementi();
        elemento.id_remoto=Controller.parseInt(values[2]);
        elemento.id_aree=Controller.parseInt(values[3]);
        elemento.id_elementi=Controller.parseInt(values[4]);
        elemento.tipologia=values[5];
        elemento.ordine=Controller.parseInt(values[6]);
        return elemento;
    }

    @Override
    public void populateFields() {
        // The base call registers the reflected fields before the columns are appended in CREATE
        // TABLE order.
        super.populateFields();
        Controller.getFieldsStrings(PagAree2Elementi.class).add(new String[]{TABLE_ID,"integer primary key autoincrement not null"});
        Controller.getFieldsStrings(PagAree2Elementi.class).add(new String[]{TABLE_ID_REMOTO,"integer"});
        Controller.getFieldsStrings(PagAree2Elementi.class).add(new String[]{TABLE_ID_AREE,"integer"});
        Controller.getFieldsStrings(PagAree2Elementi.class).add(new String[]{TABLE_ID_ELEMENTI,"integer"});
        Controller.getFieldsStrings(PagAree2Elementi.class).add(new String[]{TABLE_TIPOLOGIA,"text"});
        Controller.getFieldsStrings(PagAree2Elementi.class).add(new String[]{TABLE_ORDINE,"integer"});

    }

    /**
     * Fills id from _id and each mapped field from the column with the same name.
     */
    public PagAree2Elementi(Cursor cursor){
        super(cursor,TABLE_NAME);
    }


    @Override
    public String getSyncName(){
        return "PagAree2Elementi";
    }
}
