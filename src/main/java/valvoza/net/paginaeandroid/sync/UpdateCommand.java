/*
 * Batch command that updates the given elements by delegating to SyncWrapper.updateElementGruppo,
 * forwarding the Local flag unchanged.
 */
package valvoza.net.paginaeandroid.sync;

import valvoza.net.paginaeandroid.db.SyncWrapper;
import valvoza.net.paginaeandroid.model.CosmoElement;

import java.util.ArrayList;

public class UpdateCommand extends Command
{
	public UpdateCommand() {
	}

	public void executeGruppo(SyncWrapper wrapper,boolean Local,ArrayList<CosmoElement> elements) { wrapper.updateElementGruppo(Local, elements); }
}
