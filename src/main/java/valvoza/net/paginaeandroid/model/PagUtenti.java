/*
 * Models a user row: populateObject reads a sync line into a new instance, populateFields
 * registers the local table columns, and getSyncName names the record type SyncParser routes here.
 */
package valvoza.net.paginaeandroid.model;

import valvoza.net.paginaeandroid.businesslogic.Controller;

public class PagUtenti extends CosmoElement {

	public final static String TABLE_NAME = "PagUtenti";

	public static String TABLE_NOME = "nome";
	public static String TABLE_COGNOME = "cognome";
	public static String TABLE_USERNAME = "username";
	public static String TABLE_AZIENDA = "azienda";

	public String nome;
	public String cognome;
	public String username;
	public String azienda;

	public PagUtenti() {
		super(TABLE_NAME);
		table_name = TABLE_NAME;
	}

	@Override
	public PagUtenti populateObject(String[] values) {
		PagUtenti user = new PagUtenti();
		// Fields start at index 2 after the sync name and operation code; only id_remoto, nome,
		// cognome and username are read, so azienda stays null on parsed users although it has a
		// column.
		int i = 2;

		user.id_remoto = Controller.parseInt(values[i++]);
		user.nome = values[i++];
		user.cognome = values[i++];
		user.username = values[i++];

		return user;
	}

	@Override
	public void populateFields() {
		super.populateFields();

		Controller.getFieldsStrings(PagUtenti.class).add(
				new String[] { TABLE_ID,
						"integer primary key autoincrement not null" });
		Controller.getFieldsStrings(PagUtenti.class).add(
				new String[] { TABLE_ID_REMOTO, "integer" });
		Controller.getFieldsStrings(PagUtenti.class).add(
				new String[] { TABLE_NOME, "text" });
		Controller.getFieldsStrings(PagUtenti.class).add(
				new String[] { TABLE_COGNOME, "text" });
		Controller.getFieldsStrings(PagUtenti.class).add(
				new String[] { TABLE_USERNAME, "text" });
		Controller.getFieldsStrings(PagUtenti.class).add(
				new String[] { TABLE_AZIENDA, "text" });
	}

	@Override
	public String getSyncName() {
		return "Utenti";
	}
}
