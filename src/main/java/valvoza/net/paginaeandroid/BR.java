/*
 * Declares the binding-variable ids; the only one is _all, zero.
 */
package valvoza.net.paginaeandroid;

public class BR {
    public static final int _all = 0;
}
