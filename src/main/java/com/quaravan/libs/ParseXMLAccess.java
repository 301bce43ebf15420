/*
 * Parses an XML stream into a list of string maps by feeding it to PaseXMLHandler through a SAX
 * reader. setDataSourceInputStream must run first to supply the stream and the element name that
 * closes each item. getData then rewrites ampersands into placeholder tokens, parses the rewritten
 * copy and returns the handler's list.
 */
package com.quaravan.libs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParseXMLAccess {

	private InputStream inputStream;
	private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private String nameObjParse; //Key item
	
	//Characters Special
	public static final String[] listCharSpecEnd = {"&amp;",	"&"};
	/**
	 * Each token here replaces the listCharSpecEnd entry at the same index before parsing.
	 * PaseXMLHandler holds the same tokens and restores the originals in text and attribute
	 * values.
	 */
	public static final String[] listCharSpecDe = 	{"hhh5hh5h", "hhh123hh5h"};
    
    public void setDataSourceInputStream(InputStream inputStream, String nameObjParse){	
    	this.inputStream = inputStream;
    	this.nameObjParse = nameObjParse;
    }
    
    /**
     * Any failure during setup, rewriting or parsing is caught and turns into a null result rather
     * than a partial list.
     */
    public List<HashMap<String, String>> getData(){
    	try{
	    	SAXParserFactory spf = SAXParserFactory.newInstance();
	    	
	    	SAXParser sp = spf.newSAXParser();
	    	
	    	XMLReader xr = sp.getXMLReader();
	    	
	    	// Do not resolve external entities
	    	try {
	    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	} catch (Exception e) {
	    		// Parser does not support these features; keep its defaults
	    	}
	    	
	    	PaseXMLHandler MyExampleHandler = new PaseXMLHandler(nameObjParse);
	    	
	    	xr.setContentHandler(MyExampleHandler);  
	    	
	    	//PROCESS DATA
	    	inputStream = proccessData(inputStream);
	    	
	    	xr.parse(new InputSource(inputStream));
	    	
	    	listData = MyExampleHandler.getData();
	    	
	    	return listData;
    	}
    	catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * Reads the whole stream as text with the platform default charset, swaps ampersands for
     * tokens and returns the result as a new UTF-8 byte stream. Null input or a read error gives
     * null.
     */
    private InputStream proccessData(InputStream inputStream){
    	try{
    		if(inputStream!=null){
	    		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
	            // readLine drops line breaks, so each line gets its "\n" back before parsing.
	            String x = r.readLine();
	            String total = "";
	            while (x!=null) {
	            	total += x + "\n";
	            	x = r.readLine(); 
	            }
	            // &amp; must be replaced before bare &, or the second replace would split its
	            // ampersand off.
	            total = total.replace(listCharSpecEnd[0], listCharSpecDe[0]);	
	            total = total.replace(listCharSpecEnd[1], listCharSpecDe[1]);	
	            return new ByteArrayInputStream(total.getBytes("UTF-8"));
    		}
            return null;
    	}catch(Exception ex){
    		ex.printStackTrace();
    	    return null;
    	}
    }
}
