/*
 * Holds one SyncWrapper and runs batch commands against it, so callers pass only the command, the
 * Local flag and the elements.
 */
package valvoza.net.paginaeandroid.sync;

import valvoza.net.paginaeandroid.db.SyncWrapper;
import valvoza.net.paginaeandroid.model.CosmoElement;

import java.util.ArrayList;

public class Interpreter  {

    SyncWrapper wrapper;

    public Interpreter(SyncWrapper wrapper){
        this.wrapper = wrapper;
    }

     public void executeCommandGruppo(Command cmd,boolean Local,ArrayList<CosmoElement> elements){
         // A null command is ignored rather than throwing.
         if(cmd ==null) return;
         cmd.executeGruppo( this.wrapper, Local, elements);
     }
}
