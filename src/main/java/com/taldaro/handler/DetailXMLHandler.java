/*
 * SAX handler that keeps the text of the last "text" element to close; getContent returns it after
 * parsing, or an empty string if none appeared.
 */
package com.taldaro.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DetailXMLHandler extends DefaultHandler {
	private StringBuffer sb;
	private String content;
	private Boolean currentElement = false;
	
	
	
	public String getContent() {
		return content;
	}

	@Override
	public void startDocument() throws SAXException {
		content = "";
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		 // Each "text" start replaces the buffer, so text collected for an earlier "text" element
		 // is dropped.
		 if ("text".equals(qName)) {
			sb = new StringBuffer();
			currentElement = true;
		} else {
			currentElement = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (null != sb) {
			if ("text".equals(qName)) {
				content = sb.toString();
				currentElement = false;
			} else {
				// Closing a child inside "text" turns collection back on, so text after a nested
				// element is still appended, while the child's own text was skipped.
				currentElement = true;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			if (null != sb) {
				sb.append(ch, start, length);
			}
		}
	}

	
}
