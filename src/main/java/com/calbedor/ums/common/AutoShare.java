/*
 * Persists one key/value pair as a small XML document in a file on external storage and reads a
 * value back by tag name, using the Android XmlPull serializer and parser. WriteKey rewrites the
 * whole file as <PV><key>val</key></PV>, so the file holds only the pair from the latest write;
 * ReadKey streams the file through pullxml, which searches inside PV for the named tag.
 */
package com.calbedor.ums.common;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class AutoShare {

	/**
	 * 写入key-value
	 */
	public static void WriteKey(String key,String val){
		//检查目录是否存在
		File filedir = new File(Environment.getExternalStorageDirectory() +UmsConstants.autoshareDir);
		// mkdir's result is ignored; if the directory still does not exist, opening the output
		// stream below fails and the method returns without writing.
		if(!filedir.exists()){
			filedir.mkdir();
		}
		//检查文件是否存在
		File newxmlfile = new File(Environment.getExternalStorageDirectory() +UmsConstants.autosharexmlfile);
        try{
             if(!newxmlfile.exists()){
                  newxmlfile.createNewFile();
             }
        }catch(IOException e){
             Log.e("IOException", "exception in createNewFile() method");
        }
        //输出流
        FileOutputStream fileos = null; 
        try{
             // The stream opens in truncate mode, discarding the earlier pair before the new
             // document is written.
             fileos = new     FileOutputStream(newxmlfile); 
        }catch(FileNotFoundException e){
             Log.e("FileNotFoundException", "can't create FileOutputStream");
             return;
        }
        //pull
        XmlSerializer serializer = Xml.newSerializer(); 
        try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument(null, true);
	            //设置更好的输出排版
	         serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true); 
	         serializer.startTag(null, "PV");
	         serializer.startTag(null, key);
	         serializer.text(val);
	         serializer.endTag(null, key);
	         serializer.endTag(null, "PV");
	         serializer.endDocument(); 
		} catch (Exception e) {
			Log.e("Exception","error occurred while creating xml file");
		}
        finally{
        	if(serializer!=null){
        		try {
					// Flushing pushes any buffered serializer output into the stream before it is
					// closed.
					serializer.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if(fileos!=null){
        		try {
					fileos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	}
	
	/**
	 * 获取相应key的value
	 */
	public static String ReadKey(String key){
		//检查文件是否存在
		File newxmlfile = new File(Environment.getExternalStorageDirectory() + UmsConstants.autosharexmlfile);
		// A missing file or a parse exception gives an empty string, while a parsed file lacking
		// the key gives null from pullxml.
		if(!newxmlfile.exists()){
			return "";
		}else{
			//输入流
			FileInputStream filein = null; 
			try {
				filein = new FileInputStream(newxmlfile);
				//pull
				try{
					return pullxml(filein, key);
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(filein != null){
						try {
							filein.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		return "";
	}
	
	
	//解析
    private static String pullxml(InputStream in, String keyname)throws Exception {
    	// Stays null unless the named tag is found, so a document without PV or without the key
    	// returns null.
    	String val = null;
    	
	    XmlPullParser parser = Xml.newPullParser(); 
	    parser.setInput(in, "UTF-8"); 
	    int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
		   switch (eventType) {
		    //tag元素开始
		    case XmlPullParser.START_TAG:
		      // Only the first PV element is searched: the inner loop returns on the key's start
		      // tag or on PV's end tag, so tags after PV are never visited.
		      if (parser.getName().equals("PV")) {
		    	  eventType = parser.next();
		    	  while(eventType != XmlPullParser.END_DOCUMENT){
		    		  switch (eventType){
		    		    case XmlPullParser.START_TAG:
		    		    	if(parser.getName().equals(keyname)){
		    		    		// The value is the event right after the start tag, so <k>abc</k>
		    		    		// yields "abc"; for an empty <k/> that event is the end tag, whose
		    		    		// getText is null.
		    		    		eventType = parser.next();
		    		    		val = parser.getText();
		    		    		return val;
		    		    	}
		    			    break;
		    		    case XmlPullParser.END_TAG:
		    		    	if(parser.getName().equals("PV")){
		    		    		return val;
		    		    	}
		    		    	break;
		    		  }
		    		 eventType = parser.next();
				  }
		      }
		      break;
		    }
	    eventType = parser.next();
		}
	    return val;
	  }

}
