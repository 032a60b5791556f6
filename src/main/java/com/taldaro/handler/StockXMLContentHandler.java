/*
 * SAX handler that turns each "content" element into a StockBean, filling name, code, quote,
 * change and rate from same-named child elements. Finished beans are collected in a list read
 * through getRecordList after parsing. startElement clears the text buffer, characters fills it,
 * and endElement copies it into the current bean; elements outside an open "content" block are
 * ignored.
 */
package com.taldaro.handler;

import com.taldaro.bean.StockBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StockXMLContentHandler extends DefaultHandler {
	private Boolean currentElement = false;
	private List<StockBean> recordList;
	private StockBean bean;
	private String curValue;

	public List<StockBean> getRecordList() {
		return recordList;
	}

	@Override
	public void startDocument() throws SAXException {
		recordList = new ArrayList<StockBean>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("content".equals(qName)) {
			bean = new StockBean();
		}
		// The buffer is reset on every start, so an element with no text leaves its field null.
		curValue = null;
		currentElement = true;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (null != bean) {
			if ("content".equals(qName)) {
				recordList.add(bean);
				// Clearing the bean makes elements after this point be skipped until the next
				// "content" opens.
				bean = null;
			} else if ("name".equals(qName)) {
				bean.setName(curValue);
			} else if ("code".equals(qName)) {
				bean.setCode(curValue);
			} else if ("quote".equals(qName)) {
				bean.setQuote(curValue);
			} else if ("change".equals(qName)) {
				bean.setChange(curValue);
			} else if ("rate".equals(qName)) {
				bean.setRate(curValue);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			if (null != bean) {
				// SAX may deliver one text node in several chunks, so the chunks are joined.
				curValue = curValue == null ? new String(ch, start, length) : curValue + new String(ch, start, length);
			}
		}
	}

}
