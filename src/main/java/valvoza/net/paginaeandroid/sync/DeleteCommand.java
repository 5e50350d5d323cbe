/*
 * Batch command that deletes the given elements by delegating to SyncWrapper.deleteElementGruppo,
 * forwarding the Local flag unchanged.
 */
package valvoza.net.paginaeandroid.sync;

import valvoza.net.paginaeandroid.db.SyncWrapper;
import valvoza.net.paginaeandroid.model.CosmoElement;

import java.util.ArrayList;

public class DeleteCommand extends Command{

	public DeleteCommand() {
	}

	public void executeGruppo(SyncWrapper wrapper,boolean Local,ArrayList<CosmoElement> elements) {
		wrapper.deleteElementGruppo(Local, elements);
	}
}
