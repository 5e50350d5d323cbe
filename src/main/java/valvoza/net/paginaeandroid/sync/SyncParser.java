/*
 * Turns sync lines with fields separated by || into model elements. The constructor maps each
 * registered class's sync name to a prototype; parse picks the prototype by the first field and
 * lets it build a fresh instance.
 */
package valvoza.net.paginaeandroid.sync;

import android.app.Activity;
import android.util.Log;

import valvoza.net.paginaeandroid.businesslogic.Controller;
import valvoza.net.paginaeandroid.db.OSDBWrapper;
import valvoza.net.paginaeandroid.model.Config;
import valvoza.net.paginaeandroid.model.CosmoElement;

import java.util.HashMap;

public class SyncParser implements IParser{
	
	HashMap<String, CosmoElement> map;
	
	final static String TAG = "SyncParser";

	
	static final String insCmd = "ins";
	static final String delCmd = "del";
	static final String updCmd = "upd";

	
	public static HashMap<Integer,Integer> map_ordini;

	OSDBWrapper wrapper;
	
	public SyncParser ( OSDBWrapper wrapper) {
		this.wrapper = wrapper;
		this.map = new HashMap<String, CosmoElement>();
		for(CosmoElement p : wrapper.manager.classes){
			this.map.put(p.getSyncName(), p);			
		}

	}
	
	public String getTipoClass(String line) {
		// A limit of -1 keeps trailing empty fields; "Utenti||ins||5" gives class Utenti and
		// operation ins.
		String[] values = line.split("\\|\\|",-1);
		if (values.length>0){
			return values[0];
		} else return "";
	}
	
	public String getTipoOperazione(String line) {
		String[] values = line.split("\\|\\|",-1);
		if (values.length>1){
			return values[1];
		} else return "";
	}

	public CosmoElement parse(String values,Activity context) {
		String[] campi = values.split("\\|\\|",-1);
		CosmoElement element = this.map.get(campi[0]);

		// Config records are saved directly and yield null, so no element comes back to the
		// caller.
		if(campi[0].equals("Config")){
			Config c = (Config)element;
			c = c.populateObjects(campi,context);
			Controller.save(c);
			return null;
		}

		try{
			element = element.populateObject(campi);
		}catch(Exception e){
			Log.v("ERRORE", "Campi:"+values+"/nERRORE:"+e.toString());
			return null;
		}

		return element;
	}
}
