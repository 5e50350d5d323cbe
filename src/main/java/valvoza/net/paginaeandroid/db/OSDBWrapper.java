/*
 * Reads and writes the app's local SQLite tables through the database handle held by the shared
 * OSDBManager, turning rows into CosmoElement subclasses and back. Single-row writes key on each
 * element's own id column and local id. The SyncWrapper batch methods instead match rows on
 * id_remoto, so records that come from the remote side are upserted or deleted in bulk. Read
 * methods build a query and hand the cursor to a make...FromCursor helper, which fills one object
 * per row, copies the local id and closes the cursor. Config values are written by UPDATE
 * statements with no WHERE clause, so every Config row receives the value.
 */
package valvoza.net.paginaeandroid.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import valvoza.net.paginaeandroid.businesslogic.Controller;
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
import java.util.HashSet;

public  class OSDBWrapper implements SyncWrapper {

	public static final String TAG = "OSDBWrapper";
	public static final String format = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Every method reaches SQLite through manager.db, so the manager's database must be open
	 * before any call.
	 */
	public OSDBManager manager;

	public OSDBWrapper(OSDBManager manager) {
		this.manager = manager;

	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure. On success that id is
	 * written back into object.id, so later updates or deletes by local id hit this row.
	 */
	public boolean insertElement(CosmoElement object) {
		long success = this.manager.db.insert(getTableName(object),
				null, getContentValues(object, true));
		if(success==-1)
			return false;
		else {
			object.id = success;
			return true;
		}
	}
	public boolean updateElement(CosmoElement object) {
		// Builds the WHERE from the element's id column name and its local id, e.g. id_name "_id"
		// with id 7 gives "_id = 7".
		String clause = this.getIdColumnName(object) + " = " + object.id;
		return this.manager.db.update(getTableName(object),
				getContentValues(object, false), clause, null) == -1 ? false
				: true;
	}
	/**
	 * The creating flag has no effect: insert and update paths both get the element's own values.
	 */
	private ContentValues getContentValues(CosmoElement object,
			boolean creating) {
		return object.getContentValues();
	}
	private String getTableName(CosmoElement object) {
		return object.table_name;
	}
	/**
	 * Upserts each element by id_remoto: an UPDATE that touches zero rows falls back to an INSERT.
	 * Nothing happens when exists is false. A transaction is begun only if none is open.
	 * Per-element exceptions are swallowed, so one bad row does not stop the batch, and the
	 * transaction is still marked successful at the end.
	 */
	@Override
	public void updateElementGruppo(boolean exists,ArrayList<CosmoElement> array){

		String clause="";
		if(exists) {
			if (!this.manager.db.inTransaction()) {
				this.manager.db.beginTransaction();
			}//fine if INTRANSACTION
			for(int i=0;i<array.size();i++){
				try{
					clause = "";
					String name = getTableName(array.get(i));
					ContentValues cv=getContentValues(array.get(i), true);
					// cv.get returns the raw value, so the clause embeds its string form, e.g.
					// id_remoto 42 gives "id_remoto = 42".
					clause="id_remoto = "+cv.get("id_remoto");
					int a = this.manager.db.update(name, cv, clause,null);
					if(a ==0) {
						this.manager.db.insert(name, null, cv);
					}
				}catch (Exception e){

				}
			}//Fine ciclo FOR
			this.manager.db.setTransactionSuccessful();
			if (this.manager.db.inTransaction()) {
				this.manager.db.endTransaction();
			}//fine if INTRANSACTION

		}

	}
	/**
	 * Loads every id_remoto already in the first element's table into a set, so each element is
	 * classified in memory instead of by a query per row. Known ids are updated. New ids are
	 * inserted and then added to the set, so a repeated id later in the same array becomes an
	 * update. All elements are taken to share the first one's table, and when exists is true an
	 * empty array throws at array.get(0).
	 */
	@Override
	public void insertElementGruppo(boolean exists,ArrayList<CosmoElement> array){
		Cursor cursor=null;
		if(exists) {
			cursor = this.manager.db.query(getTableName(array.get(0)), new String[]{"_id","id_remoto"}, null, null, null, null, null, null);
			HashSet<String> tuttiGliId = new HashSet<String>(cursor.getCount());
			while (cursor.moveToNext()) {
				tuttiGliId.add(cursor.getString(cursor.getColumnIndex("id_remoto")));
			}
			cursor.close();
			if (!this.manager.db.inTransaction()) {
				this.manager.db.beginTransaction();
			}//fine if INTRANSACTION
			for(int i=0;i<array.size();i++){
				try{
					ContentValues cv=getContentValues(array.get(i), true);
					Boolean esiste=false;
					if(tuttiGliId.contains(cv.getAsString("id_remoto"))){
						esiste=true;
					}


					// Elements that produce no values are skipped without touching the table.
					if(cv==null || cv.size()==0)
						continue;
					if(esiste) {

						this.manager.db.update(getTableName(array.get(i)), cv, "id_remoto = " + cv.getAsString("id_remoto"), null);
					}
					else {
						// insertOrThrow raises SQLException on failure, which the catch logs. The
						// id therefore enters the set only after a successful insert.
						this.manager.db.insertOrThrow(getTableName(array.get(i)), null, cv);
						tuttiGliId.add(cv.getAsString("id_remoto"));
					}
				}catch (Exception e){
					Log.v(TAG,"Errore nel ciclo Insert: "+e.toString());
				}
			}//Fine ciclo FOR
			this.manager.db.setTransactionSuccessful();


		}
		// This runs outside the exists branch, so when exists is false it still ends any
		// transaction that is currently open.
		if (this.manager.db.inTransaction()) {
			this.manager.db.endTransaction();
		}//fine if INTRANSACTION

	}
	/**
	 * For document and page rows, first removes the stored file or page image through Controller
	 * when a non-empty name is set. It then lets the element delete its external data, and finally
	 * deletes its row by id_remoto. No transaction is used, so each delete commits on its own, and
	 * exceptions are swallowed per element.
	 */
	@Override
	public void deleteElementGruppo(boolean exists,ArrayList<CosmoElement> array){

		if(exists) {
			for(int i=0;i<array.size();i++) {
							try {
								//elimino anche files e cartelle sd
								if (getTableName(array.get(i)).equals("PagDocumenti")) {
									// The cast relies on a PagDocumenti table name always
									// belonging to a PagDocumenti object, and likewise for
									// PagPagine below.
									if (((PagDocumenti) array.get(i)).file != null && !((PagDocumenti) array.get(i)).file.equals(""))
										Controller.file_remove(((PagDocumenti) array.get(i)).file);
								} else if (getTableName(array.get(i)).equals("PagPagine")) {
									if (((PagPagine) array.get(i)).immagine != null && !((PagPagine) array.get(i)).immagine.equals(""))
										Controller.pagina_remove(((PagPagine) array.get(i)).immagine);
								}

								array.get(i).deleteExt(array.get(i).id_remoto);
								this.manager.db.delete(getTableName(array.get(i)), "id_remoto="+array.get(i).id_remoto, null);

							} catch (Exception e) {

							}
						}//fine ciclo FOR
			}

	}
	public ArrayList<Config> getConfigArray() {
		Config config = new Config();
		// The DISTINCT query over all columns returns every Config row.
		Cursor cursor = this.manager.db.query(true, config.table_name,
				new String[] { "*" }, null, null, null, null, null, null);

		return this.makeConfigArrayFromCursor(cursor);
	}

	/**
	 * One prototype builds each row through populateObjectFromCursor, and its cast result then
	 * gets the local id from TABLE_ID. An empty cursor gives an empty list. The cursor is closed
	 * in both cases.
	 */
	private ArrayList<Config> makeConfigArrayFromCursor(Cursor cursor) {
		ArrayList<Config> configs = new ArrayList<Config>();

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			Config prototypeObject = new Config();

			do {

				Config object = (Config) prototypeObject
						.populateObjectFromCursor(cursor);
				object.id = cursor.getLong(cursor
						.getColumnIndex(Config.TABLE_ID));
				configs.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return configs;
	}

	public boolean insertOrUpdate(CosmoElement object) {
		// An id of -1 marks an element not yet stored; any other value updates the row with that
		// local id. id is unboxed here, so a null id throws.
		if (object.id.longValue() == -1) {
			return this.insertElement(object);
		} else {

			return this.UpdateElement(object);
		}

	}
	private boolean UpdateElement(CosmoElement object) {
		String clause = this.getIdColumnName(object) + " = " + object.id;
		return this.manager.db.update(getTableName(object),
				getContentValues(object, false), clause, null) == -1 ? false
				: true;
	}
	private String getIdColumnName(CosmoElement object) {
		return object.id_name;

	}
	/**
	 * Empties the whole table of each listed element and sums the deleted rows. It returns true
	 * only when that total is exactly 1, e.g. 1 row in one table plus 0 in another gives true.
	 */
	public boolean deleteAllElement(ArrayList<CosmoElement> objects) {
		int success = 0;

		for (CosmoElement object : objects) {
			success = success+this.manager.db.delete(getTableName(object), null,
					null);

		}

		return success == 1 ? true : false;
	}

	/**
	 * Returns true only when exactly one row had the element's local id.
	 */
	public boolean deleteElement(CosmoElement object) {
		String id_column;
		int success = 0;
		id_column = getIdColumnName(object);

		success = this.manager.db.delete(getTableName(object), id_column + " = "
				+ object.id, null);
		return success == 1 ? true : false;
	}

	//Salva data ultima syncronizzazione
	public void saveConfLastSync(String last_sync) {
		Config config = new Config();
		// The value is bound as a parameter rather than concatenated into the SQL.
		String updater = "UPDATE " + config.table_name + " SET "
				+ Config.TABLE_LAST_SYNC + " = ?;";

		this.manager.db.execSQL(updater, new Object[] { last_sync });

	}

	public int deleteAll(CosmoElement object) {
		int number = this.manager.db.delete(getTableName(object), null, null);
		// Removing the table's SQLITE_SEQUENCE entry resets its AUTOINCREMENT counter, so the next
		// insert into the now-empty table gets id 1.
		this.manager.db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '"+getTableName(object)+"'");


		return number;
	}


	public void saveConfLastCheck(String last_check) {
		Config config = new Config();
		// A failing UPDATE raises SQLException, which is ignored here, so the save fails silently.
		try{
			String updater = "UPDATE " + config.table_name + " SET "
					+ Config.TABLE_LAST_CHECK + " = ?;";
			this.manager.db.execSQL(updater, new Object[] { last_check });
		}catch (SQLException e){

		}

	}
	//Salva il giorno del log
	public void saveConfDayLog(String giorno_log) {
		Config config = new Config();
		String updater = "UPDATE " + config.table_name + " SET "
				+ Config.TABLE_GIORNO_LOG + " = ?;";

		this.manager.db.execSQL(updater, new Object[] { giorno_log });

	}

	//Trova un PagUtenti dal suo username
	public CosmoElement getUtenteByUsername(String name) {
		PagUtenti object = new PagUtenti();
		CosmoElement utente = null;
		// Reads every user row and filters in Java, not SQL.
		Cursor cursor = this.manager.db.query(object.table_name,
				new String[] { "*" }, null, null, null, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				utente = new PagUtenti().populateObjectFromCursor(cursor);
				utente.id = cursor.getLong(cursor
						.getColumnIndex(PagUtenti.TABLE_ID));
				// Matching ignores case; the first matching row is returned with its local id set,
				// and null is returned when none matches.
				if (((PagUtenti) utente).username
						.equalsIgnoreCase(name)) {
					cursor.close();
					return utente;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return null;
	}

	public int getNum(CosmoElement object) {

		// Counts by reading every row of the table.
		Cursor cursor = this.manager.db.query(object.table_name,
				new String[] { "*" }, null, null, null, null, null, null);
		int num = cursor.getCount();
		cursor.close();
		return num;
	}

	public void saveConfUtente(String nomeUtente) {
		// The user's id_remoto, not its local id, goes into Config. If no user has that name,
		// utente is null and the field access throws NullPointerException.
		PagUtenti utente = (PagUtenti) getUtenteByUsername(nomeUtente);
		Config conf = new Config();
		this.manager.db.execSQL("UPDATE " + conf.table_name + " SET "
				+ Config.TABLE_ID_UTENTI + " = ?;",
				new Object[] { String.valueOf(utente.id_remoto) });

	}

	public ArrayList<PagPubblicazioni> getAllPubblicazioni() {

		return this.getPubblicazioni(null);
	}



	public PagPubblicazioni getPubblicazione(int id) {
		// Matches on id_remoto, not the local id. get(0) throws IndexOutOfBoundsException when no
		// row matches.
		String where = PagPubblicazioni.TABLE_ID_REMOTO + " = " + id;

		return this.getPubblicazioni(where).get(0);
	}

	public ArrayList<PagPubblicazioni> getPubblicazioniOfCategory(int id) {

		String where = PagPubblicazioni.TABLE_ID_CATEGORIE + " = " + id;
		
		return this.getPubblicazioni(where);
	}
	/**
	 * A null where returns all rows. Results are always ordered by the ordine column.
	 */
	private ArrayList<PagPubblicazioni> getPubblicazioni(String where) {

		PagPubblicazioni articolo = new PagPubblicazioni();

		Cursor cursor = this.manager.db.query(true, articolo.table_name,
				new String[] { "*" }, where, null, null, null,
				PagPubblicazioni.TABLE_ORDINE, null);

		return this.makePubblicazioniArrayFromCursor(cursor);
	}
	
	
	private ArrayList<PagPubblicazioni> makePubblicazioniArrayFromCursor(
			Cursor cursor) {
		ArrayList<PagPubblicazioni> pubblicazioni = new ArrayList<PagPubblicazioni>();

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			PagPubblicazioni prototypeObject = new PagPubblicazioni();

			do {

				PagPubblicazioni object = (PagPubblicazioni) prototypeObject
						.populateObjectFromCursor(cursor);
				object.id = cursor.getLong(cursor
						.getColumnIndex(PagPubblicazioni.TABLE_ID));
				pubblicazioni.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return pubblicazioni;
	}



	public ArrayList<PagAree> getPagAree(int id) {
		ArrayList<PagAree> pagAree = new ArrayList<PagAree>();
		// In SQLite, == is the same equality test as =.
		String where = PagAree.TABLE_ID_PAGINE + " == " + id;
		String table = "PagAree";

		Cursor cursor = this.getCursorWhereOrder(where,null, table);

		// The PagAree constructor reads the current row; the loop stops once the cursor passes the
		// last row.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PagAree objectAree = new PagAree(cursor);
			pagAree.add(objectAree);
			cursor.moveToNext();
		}
		cursor.close();

		return pagAree;
	}


	public ArrayList<PagAree2Elementi> getPageAreaElements(int id) {
		ArrayList<PagAree2Elementi> result = new ArrayList<PagAree2Elementi>();

		String where = PagAree2Elementi.TABLE_ID_AREE + " == " + id;
		// Elements come back in ascending ordine, so callers get them in display sequence.
		String order = PagAree2Elementi.TABLE_ORDINE + " ASC";
		String table = "PagAree2Elementi";
		Cursor sequence = this.getCursorWhereOrder(where,order , table);

		sequence.moveToFirst();
		while (!sequence.isAfterLast()) {
			PagAree2Elementi sequenceElement = new PagAree2Elementi(sequence);
			result.add(sequenceElement);
			sequence.moveToNext();

		}
		sequence.close();
		return result;
	}


	public ArrayList<PagPagine> getPaginePubblicazione(Integer id,
			String numeroPagina) {

		PagPagine pag = new PagPagine();


		// numeroPagina is used as the LIMIT, so it caps how many pages come back, e.g. "3" gives
		// the first three by ordine. null means no limit.
		Cursor cursor = this.manager.db.query(true, pag.table_name,
				new String[] { "*" }, PagPagine.TABLE_ID_PUBBLICAZIONI
						+ " = " + id, null, null, null,
				PagPagine.TABLE_ORDINE, numeroPagina);
		return this.makePagineArrayFromCursor(cursor);
	}

	public ArrayList<PagPagine> getAllPagine(){

		PagPagine pag = new PagPagine();

		Cursor cursor = this.manager.db.query(true,pag.table_name,new String[]{"*"},null,null,null,null,
				PagPagine.TABLE_ORDINE,null);

		return this.makePagineArrayFromCursor(cursor);
	}

	private ArrayList<PagPagine> makePagineArrayFromCursor(Cursor cursor) {
		ArrayList<PagPagine> pagine = new ArrayList<PagPagine>();

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			PagPagine prototypeObject = new PagPagine();

			do {

				PagPagine object = (PagPagine) prototypeObject
						.populateObjectFromCursor(cursor);
				object.id = cursor.getLong(cursor
						.getColumnIndex(PagPubblicazioni.TABLE_ID));
				pagine.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return pagine;
	}
	// Trova un elemento del tipo indicato in base al suo id_remoto
	public CosmoElement getElementByIdRemoto(CosmoElement tipo,
			int id_remoto) {
		CosmoElement element = null;
		// LIMIT 1 keeps the cursor to at most one row, so a count of 1 means found. The caller's
		// tipo instance builds the element, and null is returned when no row matches.
		String where = CosmoElement.TABLE_ID_REMOTO + " = " + id_remoto;

		CosmoElement object = tipo;
		Cursor cursor = this.manager.db.query(object.table_name,
				new String[] { "*" }, where, null, null, null, null, "1");
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			object = object.populateObjectFromCursor(cursor);
			object.id = cursor.getLong(cursor
					.getColumnIndex(CosmoElement.TABLE_ID));
			element = object;
		}

		cursor.close();
		return element;
	}


	public ArrayList<PagDocumenti> getAllDocumenti() {


		PagDocumenti doc = new PagDocumenti();

		Cursor cursor = this.manager.db.query(true,doc.table_name,new String[]{"*"},null,null,null,null,
				PagDocumenti.TABLE_ORDINE,null);

		return this.makeDocumentiArrayFromCursor(cursor);
	}

	private ArrayList<PagDocumenti> makeDocumentiArrayFromCursor(Cursor cursor) {
		ArrayList<PagDocumenti> documenti = new ArrayList<PagDocumenti>();

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			PagDocumenti prototypeObject = new PagDocumenti();

			do {

				PagDocumenti object = (PagDocumenti) prototypeObject
						.populateObjectFromCursor(cursor);
				object.id = cursor.getLong(cursor
						.getColumnIndex(PagPubblicazioni.TABLE_ID));
				documenti.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return documenti;
	}


	public ArrayList<PagPagine2Documenti> getPagine2Documenti_unaPagina(
			int id_page_remoto) {
		PagPagine2Documenti doc = new PagPagine2Documenti();
		Cursor cursor = this.manager.db.query(true, doc.table_name,
				new String[] { "*" }, PagPagine2Documenti.TABLE_ID_PAGINE
						+ "=" + id_page_remoto, null, null, null, null,
				null);
		return makePagine2DocumentiArrayFromCursor(cursor);
	}

	private ArrayList<PagPagine2Documenti> makePagine2DocumentiArrayFromCursor(
			Cursor cursor) {
		ArrayList<PagPagine2Documenti> documenti = new ArrayList<PagPagine2Documenti>();

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			PagPagine2Documenti prototypeObject = new PagPagine2Documenti();

			do {

				PagPagine2Documenti object = (PagPagine2Documenti) prototypeObject
						.populateObjectFromCursor(cursor);
				object.id = cursor.getLong(cursor
						.getColumnIndex(PagPubblicazioni.TABLE_ID));
				documenti.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return documenti;
	}

	// Restituisce tutti i documenti che devono essere associati alla pagina che
	// contiene l'array di PagPagine2Documenti passato come parametro
	public ArrayList<PagDocumenti> getDocumentPag(
			ArrayList<PagPagine2Documenti> associati) {
		ArrayList<PagDocumenti> documenti = new ArrayList<PagDocumenti>();

		for (PagPagine2Documenti item : associati) {
			int id_remoto = item.id_documenti;
			PagDocumenti doc = new PagDocumenti();
			Cursor cursor = this.manager.db.query(true, doc.table_name,
					new String[] { "*" }, PagDocumenti.TABLE_ID_REMOTO
							+ "=" + id_remoto, null, null, null, null,
					null);
			addDocumentArrayFromCursor(cursor, documenti);
		}
		return documenti;
	}

	private void addDocumentArrayFromCursor(Cursor cursor,
			ArrayList<PagDocumenti> documenti) {

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			PagDocumenti prototypeObject = new PagDocumenti();

			do {

				PagDocumenti object = (PagDocumenti) prototypeObject
						.populateObjectFromCursor(cursor);
				object.id = cursor.getLong(cursor
						.getColumnIndex(PagPubblicazioni.TABLE_ID));
				documenti.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();

	}

	//Azzera il flag di aggiornamento e salva la versione
	public void salvaAggiornamento(String Version) {
		// Both updates run in one try. If the first throws, the version is not saved, and the
		// exception is ignored.
		try {
			String updater = "UPDATE " + new Config().table_name + " SET "
					+ Config.TABLE_AGGIORNAMENTO + " = 0;";
			this.manager.db.execSQL(updater);
			updater = "UPDATE " + new Config().table_name + " SET "
					+ Config.TABLE_VERSIONE + " = ?;";
			this.manager.db.execSQL(updater, new Object[] { Version });
		}
		catch (SQLException e){

		}
	}

	/**
	 * Keeps only categories with at least one publication. That costs one LIMIT 1 query per
	 * category row, and the categories stay in ordine order.
	 */
	public ArrayList<PagCategorie> getAllCategorie() {
		ArrayList<PagCategorie> items_r =new ArrayList<PagCategorie>();

		Cursor categories = this.getCursorWhereOrder("", PagCategorie.TABLE_ORDINE, "PagCategorie");
		categories.moveToFirst();
		while(!categories.isAfterLast()){
			if(hasPubblicazioni(categories.getInt(categories.getColumnIndexOrThrow(PagCategorie.TABLE_ID_REMOTO))))
				items_r.add(new PagCategorie(categories));
			categories.moveToNext();
		}

		categories.close();

		return items_r;
	}

	public boolean hasPubblicazioni(int id){
		String where = PagPubblicazioni.TABLE_ID_CATEGORIE + " == " + id;
		String table = "PagPubblicazioni";

		// LIMIT 1 is enough, because only whether any row exists matters.
		Cursor cursor = this.getCursorWhereOrderLimit(where, null, table, 1);
		cursor.moveToFirst();

		boolean result = (cursor.getCount() > 0) ? true : false;
		cursor.close();
		return result;
	}

	public ArrayList<PagCategorie> makeCategorieArrayFromCursor(Cursor cursor) {
		ArrayList<PagCategorie> categorie = new ArrayList<PagCategorie>();

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			PagCategorie prototypeObject = new PagCategorie();

			do {

				PagCategorie object = (PagCategorie) prototypeObject
						.populateObjectFromCursor(cursor);
				object.id = cursor.getLong(cursor
						.getColumnIndex(PagCategorie.TABLE_ID));
				categorie.add(object);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return categorie;
	}


	/**
	 * Every cursor helper queries DISTINCT over all columns, and the caller owns the returned
	 * cursor and must close it.
	 */
	public Cursor getCursorWhereOrder(String where, String order,
			String table) {
		return this.manager.db.query(true, table, new String[] { "*" }, where,
				null, null, null, order, null);
	
	}
	public Cursor getCursorWhereOrderWithHaving(String where, String order,
			String table,String having) {
		return this.manager.db.query(true, table, new String[] { "*" }, where,
				null, null, having, order, null);
	
	}
	public Cursor getCursorWhereOrderAndDistinct(
			String where, String order, String table, String distinct) {

		return this.manager.db.query(true, table, new String[] { "*" }, where,
				null, null, null, order, null);
	}

	public Cursor getCursorWhereOrderLimit(String where, String order,
			String table, int limit) {
		// A limit of zero or below means no LIMIT clause.
		return this.manager.db.query(true, table, new String[] { "*" }, where,
				null, null, null, order, limit > 0 ? String.valueOf(limit) : null);

	}
	
}
