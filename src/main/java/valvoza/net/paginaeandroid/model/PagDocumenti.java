/*
 * Document row with name, description, file, size and link, stored in PagDocumenti, whose
 * getSyncName is Documenti. Stored rows are read back through the inherited
 * populateObjectFromCursor(Cursor), which builds the instance with the no-arg constructor.
 */
package valvoza.net.paginaeandroid.model;

import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.io.Serializable;

public class PagDocumenti extends CosmoElement implements Serializable {
    public static final String TABLE_NAME="PagDocumenti";

    public static String TABLE_NOME="nome";
    public static String TABLE_DESCRIZIONE="descrizione";
    public static String TABLE_FILE="file";
    public static String TABLE_MAIL="mail";
    public static String TABLE_DIMENSIONE="dimensione";
    public static String TABLE_LINK="link";
    public static String TABLE_ORDINE="ordine";

    public String nome;
    public String descrizione;
    public String file;
    public Integer mail;
    public float dimensione;
    public String link;
    public Integer ordine;


    public PagDocumenti(){
        super(TABLE_NAME);
        table_name=TABLE_NAME;
    }

    @Override
    public PagDocumenti populateObject(String[] values){
        // Reads positions 2 to 8, so the array needs at least 9 entries; the size comes from
        // Controller.parseFloat, and the new object keeps id -1.
        PagDocumenti documento=new PagDocumenti();
        documento.id_remoto=Controller.parseInt(values[2]);
        documento.nome=values[3];
        documento.descrizione=values[4];
        documento.file=values[5];
        documento.mail=Controller.parseInt(values[6]);
        documento.dimensione=Controller.parseFloat(values[7]);
        documento.link=values[8];
        return documento;
    }

    @Override
    public void populateFields() {
        // The base call must come first. The list below sets the CREATE TABLE column order, which
        // need not match the field order because columns are matched by name.
        super.populateFields();
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_ID,"integer primary key autoincrement not null"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_ID_REMOTO,"integer"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_NOME,"text"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_DESCRIZIONE,"text"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_DIMENSIONE,"real"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_FILE,"text"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_LINK,"text"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_MAIL,"integer"});
        Controller.getFieldsStrings(PagDocumenti.class).add(new String[]{TABLE_ORDINE,"integer"});

    }

    @Override
    public String getSyncName(){
        return "Documenti";
    }

}
