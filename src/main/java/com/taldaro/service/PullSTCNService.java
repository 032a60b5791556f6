/*
 * Reads news lists, stock quotes and article text from UTF-8 XML streams with the Android pull
 * parser. All three methods drive the same loop: take the current event, react to start and end
 * tags, then advance with next() until END_DOCUMENT. The list readers keep one bean open from a
 * content start tag to its end tag, copy named child fields into it, and append it at the end tag.
 * readDetailXml keeps the text of a text element.
 */
package com.taldaro.service;

import android.util.Xml;

import com.taldaro.bean.HomeBean;
import com.taldaro.bean.StockBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullSTCNService {

	//创建XML文件解析器，将解析的结果封装到HomeBean中存放在List中
	public static List<HomeBean> readXml(InputStream inStream) throws XmlPullParserException, IOException{
		//得到pull解析器
		XmlPullParser parser = Xml.newPullParser();
		//确定获取XML文件编码字符集  
		parser.setInput(inStream, "UTF-8"); 
		// After setInput the first event is START_DOCUMENT, which is where the list gets created.
		int eventType = parser.getEventType();
		List<HomeBean> list = null;
		HomeBean hb = null;
		while(eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<HomeBean>();  //初始化数据集合
					break;
				case XmlPullParser.START_TAG:
					if("content".equals(parser.getName())) {
						hb = new HomeBean(); //初始化Homebean对象
					}
					// hb is non-null only inside a content element, so matching field tags outside
					// one are ignored.
					if(hb != null) {
						if("column".equals(parser.getName())) {
							// nextText returns the element's text and leaves the parser on its end
							// tag, so the following next() moves past this field.
							hb.setColumn(parser.nextText());
						} else if("title".equals(parser.getName())) {
							hb.setTitle(parser.nextText());
						} else if("introTitle".equals(parser.getName())) {
							hb.setIntroTitle(parser.nextText());
						} else if("subTitle".equals(parser.getName())) {
							hb.setSubTitle(parser.nextText());
						} else if("time".equals(parser.getName())) {
							hb.setTime(parser.nextText());
						} else if("id".equals(parser.getName())) {
							hb.setId(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Adding the bean at the content end tag and clearing hb stops later fields
					// from landing in a bean already stored.
					if("content".equals(parser.getName()) && hb != null) {
						list.add(hb);
						hb = null;
					}
					break;
			}
			eventType = parser.next();
		}
		return list;
	}
	
	//pull方式读取XML文件中专门的股市行情新闻
	public static List<StockBean> readStockXml(InputStream inStream) throws XmlPullParserException, IOException{
		//得到pull解析器
		XmlPullParser parser = Xml.newPullParser();
		//确定获取XML文件编码字符集  
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		List<StockBean> list = null;
		StockBean hb = null;
		while(eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<StockBean>();  //初始化数据集合
					break;
				case XmlPullParser.START_TAG:
					// Follows the same pattern as readXml, but with the stock field names.
					if("content".equals(parser.getName())) {
						hb = new StockBean(); //初始化StockBean对象
					}
					if(hb != null) {
						if("name".equals(parser.getName())) {
							hb.setName(parser.nextText());
						} else if("code".equals(parser.getName())) {
							hb.setCode(parser.nextText());
						} else if("quote".equals(parser.getName())) {
							hb.setQuote(parser.nextText());
						} else if("change".equals(parser.getName())) {
							hb.setChange(parser.nextText());
						} else if("rate".equals(parser.getName())) {
							hb.setRate(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if("content".equals(parser.getName()) && hb != null) {
						list.add(hb);
						hb = null;
					}
					break;
			}
			eventType = parser.next();
		}
		return list;
	}
	
	//专门用来解析XML文件具体新闻正文内容
	public static String readDetailXml(InputStream inStream) throws XmlPullParserException, IOException {
		//得到pull解析器
		XmlPullParser parser = Xml.newPullParser();
		//确定获取XML文件编码字符集  
		parser.setInput(inStream, "UTF-8"); 
		int eventType = parser.getEventType();
		// Stays "" when there is no text element; with several, the last one wins.
		String content = "";
		while(eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("text".equals(parser.getName())) {
						//pull方式解析CDATA
						content = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = parser.next();
		}
		return content;
	}
	
}
