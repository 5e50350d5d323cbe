/*
 * Contract for opening a file to read or write, reading or appending lines, and closing it.
 */
package valvoza.net.paginaeandroid.sync;

public interface IFileHandler {
	public void openFile(String path, int method) throws Exception;
	public String getLine() throws Exception;
	public void closeFile() throws Exception;
	public void appendLine(String line)throws Exception;

}
