/*
 * An empty public class that declares no members or behaviour.
 */
package valvoza.net.paginaeandroid;

public class DataBindingTriggerClass {
}
