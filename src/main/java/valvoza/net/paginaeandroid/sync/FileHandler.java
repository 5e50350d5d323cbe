/*
 * Line-based file access for sync data: openFile creates a missing file and opens a reader or
 * writer, getLine or appendLine follow, and closeFile releases whichever is open.
 */
package valvoza.net.paginaeandroid.sync;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileHandler implements IFileHandler {
	
	public static final int READ = 0;
	public static final int WRITE = 1;
	
	
	File file;
	BufferedReader reader;
	BufferedWriter writer;
	
	public void openFile(String path,int method) throws Exception{
		 File file = new File(path);
		 if(!file.exists()) file.createNewFile();
		// Any method value other than READ opens a writer, and FileWriter in this form truncates
		// an existing file.
		if(method==READ){
			reader = new BufferedReader(new FileReader(file));
		} else
		writer = new BufferedWriter(new FileWriter(file));
	}
	
	public String getLine()throws Exception{
			// Returns null once the end of the file is reached.
			return reader.readLine();
	}
	
	public void closeFile() throws Exception {
			if(reader!=null){
				reader.close();
				reader = null;
			}
			
			if(writer!=null){
				writer.close();
				writer = null;
			}
	}

	@Override
	public void appendLine(String line) throws Exception {
		writer.append(line+"\n");
	}

}
