/*
 * Page row within a publication, with title, image, order and bookmark, stored in PagPagine, whose
 * getSyncName is Pagine. Stored rows are read back through the inherited
 * populateObjectFromCursor(Cursor).
 */
package valvoza.net.paginaeandroid.model;

import valvoza.net.paginaeandroid.businesslogic.Controller;

public class PagPagine extends CosmoElement {
    public static final String TABLE_NAME="PagPagine";

    public static String TABLE_ID_PUBBLICAZIONI="id_pubblicazioni";
    public static String TABLE_TITOLO="titolo";
    public static String TABLE_IMMAGINE="immagine";
    public static String TABLE_ORDINE="ordine";
    public static String TABLE_SEGNALIBRO="segnalibro";

    public Integer id_pubblicazioni;
    public String titolo;
    public String immagine;
    public Integer ordine;
    public Integer segnalibro;

    public PagPagine(){
        super(TABLE_NAME);
        table_name=TABLE_NAME;
    }

    @Override
    public PagPagine populateObject(String[] values){
        // Reads positions 2 to 7, so the array needs at least 8 entries; the new object keeps id
        // -1, so saving it leaves _id to the autoincrement key.
        PagPagine pagina=new PagPagine();
        pagina.id_remoto= Controller.parseInt(values[2]);
        pagina.id_pubblicazioni=Controller.parseInt(values[3]);
        pagina.titolo=values[4];
        pagina.immagine=values[5];
        pagina.ordine=Controller.parseInt(values[6]);
        pagina.segnalibro=Controller.parseInt(values[7]);
        return pagina;
    }


    @Override
    public void populateFields() {
        // Registers the reflected fields through the base class, then appends the columns in
        // CREATE TABLE order.
        super.populateFields();
        Controller.getFieldsStrings(PagPagine.class).add(new String[]{TABLE_ID,"integer primary key autoincrement not null"});
        Controller.getFieldsStrings(PagPagine.class).add(new String[]{TABLE_ID_REMOTO,"integer"});
        Controller.getFieldsStrings(PagPagine.class).add(new String[]{TABLE_ID_PUBBLICAZIONI,"integer"});
        Controller.getFieldsStrings(PagPagine.class).add(new String[]{TABLE_TITOLO,"text"});
        Controller.getFieldsStrings(PagPagine.class).add(new String[]{TABLE_IMMAGINE,"text"});
        Controller.getFieldsStrings(PagPagine.class).add(new String[]{TABLE_ORDINE,"integer"});
        Controller.getFieldsStrings(PagPagine.class).add(new String[]{TABLE_SEGNALIBRO,"integer"});


    }

    @Override
    public String getSyncName(){
        return "Pagine";
    }

}
