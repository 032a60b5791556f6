/*
 * Parses the same news, stock and article XML with SAX, which streams events instead of building a
 * tree. Each public method makes a fresh parser from newFactory and passes the stream and a new
 * handler to parse. It then returns the result the handler gathered once parse has returned.
 */
package com.taldaro.service;

import com.taldaro.bean.HomeBean;
import com.taldaro.bean.StockBean;
import com.taldaro.handler.DetailXMLHandler;
import com.taldaro.handler.StockXMLContentHandler;
import com.taldaro.handler.XMLContentHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SAXXMLService {

	//创建不加载外部实体和外部DTD的解析工厂
	private static SAXParserFactory newFactory() {
		// Switches off external entity and external DTD loading; a feature the parser does not
		// support is skipped and its default is kept.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"};
		for(String feature : features) {
			try {
				spf.setFeature(feature, false);
			} catch(ParserConfigurationException e) {
				//当前解析器不支持该特性
			} catch(SAXException e) {
				//当前解析器不支持该特性
			}
		}
		return spf;
	}

	//使用SAX方式进行XML文档解析（推荐）
	public static List<HomeBean> readXml(InputStream inStream) 
		throws ParserConfigurationException, SAXException, IOException{
		SAXParserFactory spf = newFactory();
		SAXParser saxParser = spf.newSAXParser();
		XMLContentHandler handler = new XMLContentHandler();
		// parse blocks until the whole stream is read, so getRecordList is called only after every
		// event has reached the handler.
		saxParser.parse(inStream, handler);
		return handler.getRecordList();
	}
	
	//获取XML中专门的股市行情新闻
	public static List<StockBean> readStockXml(InputStream inStream)
		throws ParserConfigurationException, SAXException, IOException{
		SAXParserFactory spf = newFactory();
		SAXParser saxParser = spf.newSAXParser();
		StockXMLContentHandler handler = new StockXMLContentHandler();
		saxParser.parse(inStream, handler);
		return handler.getRecordList();
	}
	
	//SAX解析CDATA数据
	public static String readDetailXml(InputStream inStream)
		throws ParserConfigurationException, SAXException, IOException{
		SAXParserFactory spf = newFactory();
		SAXParser saxParser = spf.newSAXParser();
		DetailXMLHandler handler = new DetailXMLHandler();
		saxParser.parse(inStream, handler);
		return handler.getContent();
	}
}
