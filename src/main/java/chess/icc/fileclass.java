/*
 * Saves a string as a file in the app's private storage and reads such a file back as one string.
 * I/O errors are swallowed, so the reader returns whatever it had read, or an empty string if the
 * file could not be opened.
 */
package chess.icc;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class fileclass {

	void filewriter(String afileName, String ainputString, Context context){
		
		try{
		// MODE_PRIVATE replaces any earlier content of the file.
		FileOutputStream fOut = context.openFileOutput(afileName, Context.MODE_PRIVATE);
		OutputStreamWriter osw = new OutputStreamWriter(fOut);
		 
		osw.write(ainputString);
		osw.close();
		fOut.close();
		}catch(Exception e){}
	}
	
	String fileReader(String afileName, Context context){
		
		String content = "";
		
		try{
			FileInputStream fin = context.openFileInput(afileName);
			InputStreamReader isr = new InputStreamReader(fin);
			 
			char [] inputBuffer = new char[1024];
			 
			int read;
			while ((read = isr.read(inputBuffer)) != -1)
				content += new String(inputBuffer, 0, read);
			isr.close();
			fin.close();
		}catch(Exception e){}
		
		
		return content;
	}
}
