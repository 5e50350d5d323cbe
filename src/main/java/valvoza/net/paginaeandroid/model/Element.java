/*
 * Root model type that gives every row a default id of -1 and an empty sync representation.
 */
package valvoza.net.paginaeandroid.model;

public class Element {
    public long id=-1;

    public String getSyncRepresentation(){
        return "";
    }
}
