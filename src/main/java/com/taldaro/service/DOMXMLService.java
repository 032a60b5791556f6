/*
 * Turns XML streams into news records and article text using the in-memory DOM parser. Both public
 * methods get a factory from newFactory, parse the whole stream into a Document, then walk the
 * tree. readXml maps the child elements of each content element onto a HomeBean. readDetailXml
 * joins the child node values of the first text element into one string.
 */
package com.taldaro.service;

import com.taldaro.bean.HomeBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMXMLService {
	
	//创建不加载外部实体和外部DTD的解析工厂
	private static DocumentBuilderFactory newFactory() {
		// Each listed feature is switched off so that external general entities, external
		// parameter entities and external DTDs are not fetched while parsing.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"};
		for(String feature : features) {
			try {
				// A parser that rejects a feature throws here; the exception is swallowed and the
				// loop moves on, so the factory keeps that parser's default for the feature.
				factory.setFeature(feature, false);
			} catch(ParserConfigurationException e) {
				//当前解析器不支持该特性
			}
		}
		return factory;
	}
	
	//进行XML文档解析(由于需内存装载整个XML文档，所以不建议这种方法)
	public static List<HomeBean> readXml(InputStream inStream) throws Exception {
		List<HomeBean> list = new ArrayList<HomeBean>();
		//得到解析工厂
	    DocumentBuilderFactory factory = newFactory();
	    //得到DocumentBuilder解析器
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    //对xml进行解析，就得到了Docement对象
	    Document dom = builder.parse(inStream);
	    //得到文件根元素
	    Element root = dom.getDocumentElement();
	    //从根元素中取出content元素
	    NodeList nodes = root.getElementsByTagName("content");
	    // getElementsByTagName returns every content element under the root, at any depth and in
	    // document order, so one HomeBean is made for each.
	    for(int i = 0; i < nodes.getLength(); i++) {
	    	Element contentElement = (Element)nodes.item(i);
	    	HomeBean hb = new HomeBean();
	    	//遍历这个content下的所有子节点
	    	NodeList childNodes = contentElement.getChildNodes();
	    	for(int m = 0; m < childNodes.getLength(); m++) {
	    		Node childNode = childNodes.item(m);
	    		// Only element children are mapped; whitespace text and comments between fields
	    		// are skipped.
	    		if(childNode.getNodeType() == Node.ELEMENT_NODE) {
	    			Element childElement = (Element)childNode;
					if(childElement.getFirstChild() != null) {
						// Only the first child's value is kept: for <title>abc</title> that is
						// "abc", but if the first child is itself an element, its node value is
						// null.
						String value = childElement.getFirstChild().getNodeValue();
						if("column".equals(childElement.getNodeName())) {
							hb.setColumn(value);
						} else if("title".equals(childElement.getNodeName())) {
							hb.setTitle(value);
						} else if("introTitle".equals(childElement.getNodeName())) {
							hb.setIntroTitle(value);
						} else if("subTitle".equals(childElement.getNodeName())) {
							hb.setSubTitle(value);
						} else if("time".equals(childElement.getNodeName())) {
							hb.setTime(value);
						} else if("id".equals(childElement.getNodeName())) {
							hb.setId(value);
						}
					}
	    		} //endif
	    	} //endfor
	    	// The bean is added even when no field matched, so a content element with no
	    	// recognised children yields a HomeBean with its fields unset.
	    	list.add(hb);
	    } //endfor
	    return list;
	}
	
	//解析XML文档中的CDATA区
	public static String readDetailXml(InputStream inStream) throws Exception {
		//得到解析工厂
	    DocumentBuilderFactory factory = newFactory();
	    //得到DocumentBuilder解析器
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    //对xml进行解析，就得到了Docement对象
	    Document dom = builder.parse(inStream);
	    //得到文件根元素
	    Element root = dom.getDocumentElement();
	    //取出text元素
		NodeList nodes = root.getElementsByTagName("text");
		NodeList childNodes = nodes.item(0).getChildNodes();
		int countCDATA = childNodes.getLength();
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < countCDATA; i++) {
			Node child = childNodes.item(i);
			// CDATA sections and text nodes both report their content as the node value, so a body
			// split over several sections is joined in order.
			String cdata = child.getNodeValue();
			sb.append(cdata);
		}
		return sb.toString();
	}
}
