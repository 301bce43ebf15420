/*
 * Collects SAX events into flat string maps, one per item, keyed by the dotted path of open
 * elements. startDocument must run before the other callbacks because it creates every collection.
 * Element text and attributes go into the current item, and a per-path counter map numbers
 * repeats. When the element named by keyEndOfItem closes, the item and its counter map are stored
 * and fresh ones are begun. endDocument appends the leftover item and one merged map of all
 * counters.
 */
package com.quaravan.libs;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PaseXMLHandler extends DefaultHandler{
	private List<HashMap<String, String>> myDataSet;
	private HashMap<String, String> currentItem, totalItemDuplicate;
	private ArrayList<HashMap<String, String>> arrTotalItemDuplicate;

	private StringBuilder builder;
	private String keyEndOfItem = ""; //Key item
	/**
	 * Dotted path of the currently open elements, such as root.item.name. startElement appends a
	 * segment and endElement removes it.
	 */
	private String nameTagParent ="";
	
	//Characters Special
	private String[] listSpecCharacterEncode = {"hhh5hh5h",	"hhh123hh5h"};
	private String[] listSpecCharacterDecode = 	{"&amp;", "&"};
	
	public PaseXMLHandler(String keyEndOfItem){
		this.keyEndOfItem = keyEndOfItem;
	}
	public List<HashMap<String, String>> getData( ){
		return myDataSet;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// The parser may deliver an element's text in several callbacks, so each one appends.
		builder.append(ch, start, length);
	}
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		// A non-empty value already stored under this path marks a repeat, so the trimmed text
		// goes under the path plus a counter. For three <tag> children of item, the keys become
		// root.item.tag, root.item.tag1 and root.item.tag2.
		if (currentItem.get(nameTagParent)!=null && currentItem.get(nameTagParent) != "" && builder.toString().trim().length() > 0){
			String textTemp = builder.toString().trim();
			textTemp = textTemp.replace(listSpecCharacterEncode[0], listSpecCharacterDecode[0]);
			textTemp = textTemp.replace(listSpecCharacterEncode[1], listSpecCharacterDecode[1]);
			
			if (totalItemDuplicate.get(nameTagParent) == null || totalItemDuplicate.get(nameTagParent).equals("")){
				totalItemDuplicate.put(nameTagParent, "1");
			}			
			String key = nameTagParent + totalItemDuplicate.get(nameTagParent);
			currentItem.put(key, textTemp);
			
			try {
				int value = Integer.parseInt(totalItemDuplicate.get(nameTagParent)) + 1;
				totalItemDuplicate.put(nameTagParent, String.valueOf(value));//Add total
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (builder.toString().trim().length() > 0) {
			String textTemp = builder.toString();
			textTemp = textTemp.replace(listSpecCharacterEncode[0], listSpecCharacterDecode[0]);
			textTemp = textTemp.replace(listSpecCharacterEncode[1], listSpecCharacterDecode[1]);
			currentItem.put(nameTagParent, textTemp);
		}
		// Closing the item element files the item together with its counter map, so numbering
		// restarts for the next item.
		if (localName.equals(keyEndOfItem)){
			myDataSet.add(currentItem);
			arrTotalItemDuplicate.add(totalItemDuplicate);
			totalItemDuplicate = new HashMap<String, String>();
			currentItem = new HashMap<String, String>();
		}
		
		builder = new StringBuilder();
		
		// lastIndexOf finds the closing tag's own segment. A path with no parent segment, such as
		// the root alone, gives -1 and is left unchanged.
		int indexReplace = nameTagParent.lastIndexOf("." + localName);
		if (nameTagParent != null && indexReplace > 0){
			nameTagParent = nameTagParent.substring(0, indexReplace);
		}
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		myDataSet = new ArrayList<HashMap<String,String>>();
		builder = new StringBuilder();
		currentItem = new HashMap<String, String>();
		totalItemDuplicate = new HashMap<String, String>();
		arrTotalItemDuplicate = new ArrayList<HashMap<String,String>>();
	}
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// An element's text starts at its start tag, not with the text before it.
		builder.setLength(0);
		
		if (nameTagParent != ""){
			nameTagParent = nameTagParent + "." + localName;
		} else {
			nameTagParent = localName;
		}
		// Attributes are keyed path.atbxml.name. When that key already holds a value, the path
		// gets the element's repeat number; for example, the second <tag id> in an item stores
		// root.item.tag1.atbxml.id.
		if (attributes != null && attributes.getLength() > 0){
			String key, valueTemp;
			Boolean flExit=false;
			for (int k = 0, max=attributes.getLength(); k < max; k++) {
				key = nameTagParent + ".atbxml." + attributes.getLocalName(k);
				valueTemp = attributes.getValue(k).replace(listSpecCharacterEncode[0], listSpecCharacterDecode[0]);
				valueTemp = valueTemp.replace(listSpecCharacterEncode[1], listSpecCharacterDecode[1]);
				if (currentItem.get(key)!=null && currentItem.get(key) != ""){
					if (totalItemDuplicate.get(nameTagParent) == null){
						totalItemDuplicate.put(nameTagParent, "1");
					}
					key = nameTagParent + totalItemDuplicate.get(nameTagParent) + ".atbxml." + attributes.getLocalName(k);					
					currentItem.put(key, valueTemp);
					flExit = true;
				} else {
					currentItem.put(key, valueTemp);
				}
			}
			// Count the duplicated tag once per element
			if (flExit == true) {
				int value = Integer.parseInt(totalItemDuplicate.get(nameTagParent)) + 1;
				totalItemDuplicate.put(nameTagParent, String.valueOf(value));
			}
		}		
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// currentItem is never null after startDocument, so whatever followed the last closed
		// item, even an empty map, is always appended as one more entry.
		if (currentItem != null){// merge all list not duplicate
			myDataSet.add(currentItem);
		}
		
		if (arrTotalItemDuplicate != null && arrTotalItemDuplicate.size() > 0) {// merge list duplicate
			System.out.println(arrTotalItemDuplicate);
			Log.e("parseXMl----------", "----------------");
			totalItemDuplicate = new HashMap<String, String>();
			
			// Counter keys from item i get keyEndOfItem renamed to keyEndOfItem plus i, with no
			// suffix for the first item. This puts counts from different items under separate keys
			// in the one map appended last.
			for (int i = 0, max = arrTotalItemDuplicate.size(); i < max; i++) {
				String index = "";
				if (i > 0) {
					index = String.valueOf(i);
				}
				HashMap<String, String> temp = arrTotalItemDuplicate.get(i);
				if (!temp.isEmpty()) {
					Set set = temp.entrySet();
					Iterator iter = set.iterator();
					while (iter.hasNext()) {
						Map.Entry item = (Map.Entry) iter.next();
						String key = item.getKey().toString().replace(keyEndOfItem, keyEndOfItem + index);
						
						totalItemDuplicate.put(key, item.getValue().toString());
					}
				}
			}
			myDataSet.add(totalItemDuplicate);
		}
	}
}
