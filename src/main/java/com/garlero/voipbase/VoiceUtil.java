/*
 * Reads an InputStream to its end one byte at a time into memory and returns the bytes; the
 * caller's stream is left open.
 */
package com.garlero.voipbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceUtil
{
	//以字节为单位读取InputStream  
	public static byte[] InputStreamToByte(InputStream is) throws IOException {  
		ByteArrayOutputStream bAOutputStream = new ByteArrayOutputStream();  
	  
		int ch;  
		while ((ch = is.read()) != -1) {  
			bAOutputStream.write(ch);  
		}
		
		byte data[] = bAOutputStream.toByteArray();
		bAOutputStream.close();
		
		return data;
	}  
}
