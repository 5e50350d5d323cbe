/*
 * Category row with name, order and cover image, stored in PagCategorie, whose getSyncName is
 * Categorie.
 */
package valvoza.net.paginaeandroid.model;

import android.database.Cursor;

import valvoza.net.paginaeandroid.businesslogic.Controller;

public class PagCategorie extends CosmoElement {
    public static final String TABLE_NAME="PagCategorie";

    public static String TABLE_NOME="nome";
    public static String TABLE_ORDINE="ordine";
    public static String TABLE_COPERTINA="copertina";

    public String nome;
    public int ordine;
    public String copertina;

    public PagCategorie(){
        super(TABLE_NAME);
        table_name=TABLE_NAME;
    }

    @Override
    public PagCategorie populateObject(String[] values){
        // Reads positions 2 to 5, so the array needs at least 6 entries; the new object keeps id
        // -1.
        PagCategorie categoria=new PagCategorie();
        categoria.id_remoto=Controller.parseInt(values[2]);
        categoria.nome=values[3];
        categoria.ordine=Controller.parseInt(values[4]);
        categoria.copertina=values[5];
        return categoria;
    }

    @Override
    public void populateFields() {
        // Here copertina is defined before ordine, so the table's column order differs from the
        // field order; the base code matches columns by name, so the order does not affect reading
        // or writing.
        super.populateFields();
        Controller.getFieldsStrings(PagCategorie.class).add(new String[]{TABLE_ID,"integer primary key autoincrement not null"});
        Controller.getFieldsStrings(PagCategorie.class).add(new String[]{TABLE_ID_REMOTO,"integer"});
        Controller.getFieldsStrings(PagCategorie.class).add(new String[]{TABLE_NOME,"text"});
        Controller.getFieldsStrings(PagCategorie.class).add(new String[]{TABLE_COPERTINA,"text"});
        Controller.getFieldsStrings(PagCategorie.class).add(new String[]{TABLE_ORDINE,"integer"});
    }

    public PagCategorie(Cursor cursor){
        super(cursor,TABLE_NAME);
    }

    @Override
    public String getSyncName(){
        return "Categorie";
    }

    /**
     * Returns the table name, which differs from the sync name.
     */
    public String getTable(){
        return TABLE_NAME;
    }

}
