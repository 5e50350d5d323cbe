/*
 * Models a publication row. It builds instances from the fields of a sync line, declares the local
 * table's columns, and on deletion removes the page images and document files of the publication.
 * SyncParser looks up a prototype by getSyncName and calls populateObject on it, which returns a
 * new object and leaves the prototype unfilled. populateFields registers the column list under
 * this class through Controller.
 */
package valvoza.net.paginaeandroid.model;

import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.util.ArrayList;
import java.util.Objects;

public class PagPubblicazioni extends CosmoElement{

    public final static String TABLE_NAME = "PagPubblicazioni";

    public static String TABLE_TITOLO = "titolo";
    public static String TABLE_DESCRIZIONE = "descrizione";
    public static String TABLE_ORDINE = "ordine";
    public static String TABLE_ID_CATEGORIE = "id_categorie";
    public static String TABLE_ORDINAMENTO_INDICE = "ordinamento_indice";
    public static String TABLE_NUMERO_COPERTINE = "numero_copertine";
    public static String TABLE_VARIANTE_MARKER = "variante_marker";

    public String titolo;
    public String descrizione;
    public Integer ordine;
    public Integer id_categorie;
    public String ordinamento_indice;
    public Integer numero_copertine;
    public String variante_marker;


    public PagPubblicazioni(){
        super(TABLE_NAME);
        table_name = TABLE_NAME;
    }

    @Override
    public PagPubblicazioni populateObject(String[] values) {
        PagPubblicazioni pubb = new PagPubblicazioni();
        // Index 0 holds the sync name and index 1 the operation code, so the record's own fields
        // start at 2. A line with too few fields throws ArrayIndexOutOfBoundsException, which
        // SyncParser.parse catches and turns into null.
        int i=2;

        pubb.id_remoto = Controller.parseInt(values[i++]) ;
        pubb.titolo =  values[i++] ;
        pubb.descrizione =  values[i++] ;
        pubb.ordine =  Controller.parseInt(values[i++]);
        pubb.id_categorie =  Controller.parseInt(values[i++]);
        // Objects.equals tolerates a null field; any value other than the alphabetical type,
        // including an empty string, is stored as numeric.
        if(Objects.equals(values[i++], OrdinamentoIndice.Alfabetico.INSTANCE.getType())){
            pubb.ordinamento_indice = OrdinamentoIndice.Alfabetico.INSTANCE.getType();
        }else{
            pubb.ordinamento_indice = OrdinamentoIndice.Numerico.INSTANCE.getType(); // default e' numerico
        }
        pubb.numero_copertine =  Controller.parseInt(values[i++]);
        pubb.variante_marker =  values[i++] ;

        return pubb;
    }

    @Override
    public void deleteExt(int id_pubb) {
        // The parent deletion logic runs before the page files are cleaned up.
        super.deleteExt(id_pubb);

        ArrayList<PagPagine> pagine = Controller.getPaginePubblicazione(id_pubb);
        // The first page is treated as the cover and kept; with no pages the cover stays null and
        // every page is processed.
        ArrayList<PagPagine> copertine = Controller.getPrimaPagina(id_pubb);
        PagPagine copertina = null;
        if(copertine.size() > 0){
            copertina = copertine.get(0);
        }
        for (PagPagine p: pagine) {
            // Remote ids are compared by intValue, since == on two Integer objects would test
            // identity rather than value.
            if(copertina != null && p.id_remoto.intValue() == copertina.id_remoto.intValue()){
                /* Evitiamo di cancellare le copertine auto generate */
                continue;
            }
            // Document files are removed only for pages with a non-empty image; pages without an
            // image are skipped entirely.
            if(p.immagine!= null && !p.immagine.equals("")){
                Controller.pagina_remove(p.immagine);
                /*
                Recupero i documenti della pagina e li cancello
                 */
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ids.add(p.id_remoto);
                ArrayList<PagDocumenti> documenti = Controller.getDocumentPage(ids);
                for (PagDocumenti d : documenti) {
                    if(d != null && d.file != null && !d.file.equals("")){
                        Controller.file_remove(d.file);
                    }
                }
            }
        }
    }

    @Override
    public void populateFields() {
        super.populateFields();

        // Each entry pairs a column name with its SQL type; TABLE_ID is the local autoincrement
        // key, while id_remoto holds the server id read from the sync line.
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_ID, "integer primary key autoincrement not null" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_ID_REMOTO, "integer" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_TITOLO, "text" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_DESCRIZIONE, "text" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_ORDINE, "integer" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_ID_CATEGORIE, "integer" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_ORDINAMENTO_INDICE, "text" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_NUMERO_COPERTINE, "integer" });
        Controller.getFieldsStrings(PagPubblicazioni.class).add(new String[] { TABLE_VARIANTE_MARKER, "text" });

    }

    @Override
    public String getSyncName() {
        // Must equal the first field of sync lines for publications, because SyncParser keys its
        // prototype map on this value.
        return "Pubblicazioni";
    }
}
