/*
 * Checks OSDBManager's schema and its upgrade path. The schema read at test start must match the
 * fields of the model classes. The database is then replaced by one built from an older version's
 * SQL and reopened through Controller.startup. That reopen must bring it to version 9 with the
 * same columns as a new install and keep the sample rows. The version 8 script is derived from the
 * version 1 script by text replacement, so the two stay in step.
 */
package valvoza.net.paginaeandroid

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import valvoza.net.paginaeandroid.businesslogic.Controller

/** OSDBManager: the schema of a new install, and older databases brought to it by onUpgrade. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /** Version 1: remote ids in "cid" columns, PagAree.tipo, none of the columns added by versions 7 to 9. */
    private val v1 = """
        CREATE TABLE Config (ID, cid integer, id_utenti integer, lastCheck text, lastSync text, aggiornamento integer, username text, password text, company text, loggato_giorno text, versione text, token text);
        CREATE TABLE PagPubblicazioni (ID, cid integer, titolo text, descrizione text, ordine integer, cid_categorie integer);
        CREATE TABLE PagDocumenti (ID, cid integer, nome text, descrizione text, dimensione real, file text, link text, mail integer, ordine integer);
        CREATE TABLE PagPagine (ID, cid integer, cid_pubblicazioni integer, titolo text, immagine text, ordine integer);
        CREATE TABLE PagPagine2Documenti (ID, cid integer, cid_pagine integer, cid_documenti integer, ordine integer);
        CREATE TABLE PagUtenti (ID, cid integer, nome text, cognome text, username text, azienda text);
        CREATE TABLE PagAree (ID, cid integer, cid_pagine integer, x double, y double, w double, h double, link text, tipo text);
        CREATE TABLE PagAree2Elementi (ID, cid integer, cid_aree integer, cid_elementi integer, tipologia text, ordine integer);
        CREATE TABLE PagCategorie (ID, cid integer, nome text, copertina text, ordine integer);
        INSERT INTO Config (cid, id_utenti, lastCheck, lastSync) VALUES (1, 1, '2020-01-01 00:00:00', '2020-01-01 00:00:00');
        INSERT INTO PagPubblicazioni (cid, titolo, cid_categorie) VALUES (3, 'Novità', 0);
        INSERT INTO PagPagine (cid, cid_pubblicazioni, immagine, ordine) VALUES (31, 3, 'pag_31.jpg', 1);
        INSERT INTO PagAree (cid, cid_pagine, tipo) VALUES (101, 31, 'area');
    """.replace("(ID", "(_id integer primary key autoincrement not null")

    /** Version 8: v1 after the renames of version 2 and the columns of versions 7 and 8. */
    private val v8 = v1.replace(Regex("\\bcid\\b"), "id_remoto").replace("cid_", "id_") +
        "ALTER TABLE PagPagine ADD COLUMN segnalibro INTEGER DEFAULT 0; ALTER TABLE PagPubblicazioni ADD COLUMN ordinamento_indice TEXT; " +
        "ALTER TABLE PagPubblicazioni ADD COLUMN numero_copertine INTEGER DEFAULT 0;"

    private fun schema() = Controller.wrapper.manager.classes.associate { c ->
        c.table_name to Controller.wrapper.manager.db.rawQuery("PRAGMA table_info(${c.table_name})", null).use { generateSequence { if (it.moveToNext()) it.getString(1) else null }.toSet() }
    }

    /** Replaces the app's database by one of that version made by sql, opens it as the app does, and checks schema and rows. */
    private fun upgrade(version: Int, sql: String, lastSync: String) {
        // Taken before the database is replaced, this is the schema of a new install.
        val fresh = schema()
        assertEquals(Controller.wrapper.manager.classes.associate { it.table_name to Controller.getFieldsStrings(it.javaClass).map { f -> f[0] }.toSet() }, fresh)
        val app = RuntimeEnvironment.getApplication()
        // The app's connection is closed before its file is deleted. The old SQL then runs one
        // statement at a time, because execSQL takes a single statement, so splitting on ";" needs
        // a script with no semicolons inside literals. Setting the version tells the next open
        // which number onUpgrade starts from.
        Controller.wrapper.manager.close()
        app.deleteDatabase("paginae_database")
        app.openOrCreateDatabase("paginae_database", 0, null).use { old -> sql.split(";").filter { it.isNotBlank() }.forEach(old::execSQL); old.version = version }

        Controller.startup(app)
        assertEquals(9, Controller.wrapper.manager.db.version)
        assertEquals(fresh, schema())
        // From version 1, lastSync is expected as the text "null"; from version 8, the inserted
        // date must survive. This pins which upgrade steps reset lastSync.
        assertEquals(listOf(1, lastSync), Controller.getConfig().run { listOf(id_utenti, this.lastSync) })
        // The old cid_categorie of 0 must arrive as id_categorie, and numero_copertine must be 0.
        assertEquals(listOf(listOf(3, 0, 0)), Controller.getAllPubblicazioni().map { listOf(it.id_remoto, it.id_categorie, it.numero_copertine) })
        assertEquals(0, Controller.getPaginePubblicazione(3)[0].segnalibro)
        // The old PagAree.tipo value must be readable as forma after the upgrade.
        assertEquals("area", Controller.getPageAreas(31)[0].forma)
    }

    @Test
    fun newInstallHasEverySchemaAndVersion1RunsEveryUpgradeBlock() = upgrade(1, v1, "null")

    @Test
    fun version8GetsTheMarkerColumnsOfVersion9() = upgrade(8, v8, "2020-01-01 00:00:00")
}
