/*
 * SAX handler that builds one HomeBean per "content" element from column, title, introTitle,
 * subTitle, time and id children, returning the beans in document order through getRecordList.
 * Each element start resets the text buffer, characters appends chunks while a bean exists, and
 * endElement stores the buffer or, on "content", adds the bean to the list.
 */
package com.taldaro.handler;

import com.taldaro.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	private Boolean currentElement = false;
	private String currentValue = null;
	private List<HomeBean> recordList;
	private HomeBean bean;

	public List<HomeBean> getRecordList() {
		return recordList;
	}

	@Override
	public void startDocument() throws SAXException {
		
		// Each parse gets a new list, so reusing the handler keeps results apart; getRecordList
		// returns null before any parse.
		recordList = new ArrayList<HomeBean>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("content".equals(qName)) {
			bean = new HomeBean();
		}

		currentElement = true;
		currentValue = null;

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		// Elements outside a "content" block are skipped because bean is null there; a repeated
		// child overwrites the earlier value.
		if (null != bean) {
			if ("content".equals(qName)) {
				recordList.add(bean);
				bean = null;
			} else if ("column".equals(qName)) {
				bean.setColumn(currentValue);
			} else if ("title".equals(qName)) {
				bean.setTitle(currentValue);
			} else if("introTitle".equals(qName)){
				bean.setIntroTitle(currentValue);
			} else if ("subTitle".equals(qName)) {
				bean.setSubTitle(currentValue);
			} else if ("time".equals(qName)) {
				bean.setTime(currentValue);
			} else if ("id".equals(qName)) {
				bean.setId(currentValue);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			if (null != bean) {
				// SAX may deliver one text node in several chunks, so the chunks are joined.
				currentValue = currentValue == null ? new String(ch, start, length) : currentValue + new String(ch, start, length);
			}
		}

	}
}
