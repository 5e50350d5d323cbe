package valvoza.net.paginaeandroid.model;

import valvoza.net.paginaeandroid.businesslogic.Controller;

/**
 * Ordered link row between a page and a document.
 */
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
    public PagPagine2Documenti populateObject(String[] stati){
        PagPagine2Documenti band=new PagPagine2Documenti();
        band.id_remoto=Controller.parseInt(stati[2]);
        band.id_pagine=Controller.parseInt(stati[3]);
        band.id_documenti=Controller.parseInt(stati[4]);
        band.ordine=Controller.parseInt(stati[5]);
        return band;
    }

    @Override
    public void populateFields() {
        super.populateFields();
        // Column order here is the CREATE TABLE order. _id is the local autoincrement key, and
        // id_remoto holds the server id.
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
