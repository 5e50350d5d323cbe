/*
 * Links a page to a document with an order, stored in PagPagine2Documenti, whose getSyncName is
 * Pagine2Documenti. It parses rows from a string array and lists its columns the same way as the
 * other model rows.
 */
package valvoza.net.paginaeandroid.model;

import valvoza.net.paginaeandroid.businesslogic.Controller;

public class PagPagine2Documenti extends CosmoElement {
    public static final String TABLE_NAME="PagPagine2Documenti";

    public static String TABLE_ID_PAGINE="id_pagine";
    public static String TABLE_ID_DOCUMENTI="id_documenti";
    public static String TABLE_ORDINE="ordine";

    public Integer id_pagine;
    public Integer id_documenti;
    public Integer ordine;

    public PagPagine2Documenti(){
        super(TABLE_NAME);
        table_name=TABLE_NAME;
    }

    @Override
    public PagPagine2Documenti populateObject(String[] values){
        // Reads positions 2 to 5, so the array needs at least 6 entries; positions 0 and 1 are not
        // used here.
        PagPagine2Documenti paginaDocumento=new PagPagine2Documenti();
        paginaDocumento.id_remoto=Controller.parseInt(values[2]);
        paginaDocumento.id_pagine=Controller.parseInt(values[3]);
        paginaDocumento.id_documenti=Controller.parseInt(values[4]);
        paginaDocumento.ordine=Controller.parseInt(values[5]);
        return paginaDocumento;
    }

    @Override
    public void populateFields() {
        // The base registration runs first; the appended list is what createTableString turns into
        // the table definition.
        super.populateFields();
        Controller.getFieldsStrings(PagPagine2Documenti.class).add(new String[]{TABLE_ID,"integer primary key autoincrement not null"});
        Controller.getFieldsStrings(PagPagine2Documenti.class).add(new String[]{TABLE_ID_REMOTO,"integer"});
        Controller.getFieldsStrings(PagPagine2Documenti.class).add(new String[]{TABLE_ID_PAGINE,"integer"});
        Controller.getFieldsStrings(PagPagine2Documenti.class).add(new String[]{TABLE_ID_DOCUMENTI,"integer"});
        Controller.getFieldsStrings(PagPagine2Documenti.class).add(new String[]{TABLE_ORDINE,"integer"});
    }

    @Override
    public String getSyncName(){
        return "Pagine2Documenti";
    }

}
