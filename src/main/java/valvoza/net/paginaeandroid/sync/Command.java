/*
 * Abstract batch operation that applies itself to a list of elements through a SyncWrapper,
 * passing the Local flag through.
 */
package valvoza.net.paginaeandroid.sync;

import valvoza.net.paginaeandroid.db.SyncWrapper;
import valvoza.net.paginaeandroid.model.CosmoElement;

import java.util.ArrayList;

public abstract class Command {
	
	public abstract void executeGruppo(SyncWrapper wrapper,boolean Local,ArrayList<CosmoElement> elements);
}
