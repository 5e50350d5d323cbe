/*
 * Declares the batch insert, update and delete operations run on element lists during sync; in
 * OSDBWrapper each does its table work only when exists is true.
 */
package valvoza.net.paginaeandroid.db;

import valvoza.net.paginaeandroid.model.CosmoElement;

import java.util.ArrayList;

public interface SyncWrapper {


	
	//Per Aggiornamenti in Gruppo della tabelle
	public void insertElementGruppo(boolean exists,ArrayList<CosmoElement> objectDB);
	public void updateElementGruppo(boolean exists,ArrayList<CosmoElement> objectDB);
	public void deleteElementGruppo(boolean exists,ArrayList<CosmoElement> objectDB);
	
	

}
