/*
 * Turns a sync operation code into an enum: "ins", "upd" and "del" become INS, UPD and DEL, and
 * any other string becomes UNDEFINED, with the original string kept alongside. Matching is
 * case-sensitive.
 */
package valvoza.net.paginaeandroid.businesslogic;

public class SyncOperation {

    public SyncOperationType result;
    public String result_string;

    public SyncOperation(String result_string) {
        this.result_string = result_string;
        if (result_string.equals("ins"))
            result = SyncOperationType.INS;
        else if (result_string.equals("upd"))
            result = SyncOperationType.UPD;
        else if (result_string.equals("del"))
            result = SyncOperationType.DEL;
        else
            result = SyncOperationType.UNDEFINED;
    }

    public enum SyncOperationType {
        INS, UPD, DEL, UNDEFINED
    }

}
