/*
 * Contract for running a single Command and reporting the outcome.
 */
package valvoza.net.paginaeandroid.sync;

public interface IInterpreter {
	
	public boolean executeCommand(Command cmd);

}
