/*
 * Batch command that inserts the given elements by delegating to SyncWrapper.insertElementGruppo,
 * forwarding the Local flag unchanged.
 */
package valvoza.net.paginaeandroid.sync;

import valvoza.net.paginaeandroid.db.SyncWrapper;
import valvoza.net.paginaeandroid.model.CosmoElement;

import java.util.ArrayList;

public class InsertCommand extends Command{

	public void executeGruppo(SyncWrapper wrapper,boolean Local,ArrayList<CosmoElement> elements) {
		wrapper.insertElementGruppo(Local, elements);
	}
}
