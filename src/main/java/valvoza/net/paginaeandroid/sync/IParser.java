/*
 * Contract for turning one delimited sync line into a model element.
 */
package valvoza.net.paginaeandroid.sync;

import android.app.Activity;

import valvoza.net.paginaeandroid.model.CosmoElement;

public interface IParser {
	
	public CosmoElement parse(String values, Activity context);

}
