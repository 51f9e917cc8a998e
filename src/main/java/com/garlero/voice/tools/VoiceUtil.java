/*
 * Reads an input stream to its end, one byte per read call, and returns every byte read as a new
 * array.
 */
package com.garlero.voice.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceUtil {
    public static byte[] InputStreamToByte(InputStream is) throws IOException 
    {  
       ByteArrayOutputStream bytestream = new ByteArrayOutputStream();  
       int ch;  
       // An empty stream yields a zero-length array, and the input stream itself is left open.
       while ((ch = is.read()) != -1) 
       {  
          bytestream.write(ch);  
       }  
       byte imgdata[] = bytestream.toByteArray();  
       bytestream.close();  
       return imgdata;  
    }
}
