/*
 * Checks that the pull, DOM and SAX parsers read the same results from the feed's column list,
 * quote file and article, fetched through the proxy that Feed.start sets. They must also agree on
 * edge cases fed in from strings. The pull parser's output is the reference the other two are
 * compared against. The last test runs StockXMLTest's own read and checks what it logged.
 */
package com.taldaro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldaro.bean.HomeBean;
import com.taldaro.bean.StockBean;
import com.taldaro.content.Feed;
import com.taldaro.handler.StockXMLTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class XMLServicesTest {
	/**
	 * These hosts are never resolved by the test itself: with http.proxyHost set, URL.openStream
	 * sends each request to the local feed server.
	 */
	private static final String LIST = "http://feed.example/ColumnList?column=yaowen_gongsi";
	private static final String QUOTES = "http://quotes.example/common/index/quote.xml";
	private static final String ARTICLE = "http://iphone.news.example/Content?aid=2002";

	@Before
	public void startFeed() throws Exception {
		Feed.start();
	}

	private static InputStream open(String address) throws Exception {
		return new URL(address).openStream();
	}

	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Content is left out because list rows carry no article text; the other six fields, joined by
	 * bars, show which field differs on a mismatch.
	 */
	private static List<String> rows(List<HomeBean> list) {
		List<String> rows = new ArrayList<String>();
		for (HomeBean b : list) {
			rows.add(b.getColumn() + "|" + b.getTitle() + "|" + b.getIntroTitle() + "|" + b.getSubTitle()
					+ "|" + b.getTime() + "|" + b.getId());
		}
		return rows;
	}

	private static List<String> quotes(List<StockBean> list) {
		List<String> rows = new ArrayList<String>();
		for (StockBean b : list) {
			rows.add(b.toString());
		}
		return rows;
	}

	@Test
	public void newsListParsesTheSameWithDomSaxAndPull() throws Exception {
		List<String> pull = rows(PullSTCNService.readXml(open(LIST)));
		assertEquals(3, pull.size());
		assertEquals("yaowen_gongsi|上市公司发布回购计划|上市公司|gongsi|2026-12-14 18:11:00|2001", pull.get(0));
		// Each parser gets a stream of its own, because a stream is used up by one read.
		assertEquals(pull, rows(DOMXMLService.readXml(open(LIST))));
		assertEquals(pull, rows(SAXXMLService.readXml(open(LIST))));
	}

	@Test
	public void quotesParseTheSameWithSaxAndPull() throws Exception {
		List<StockBean> pull = PullSTCNService.readStockXml(open(QUOTES));
		assertEquals(2, pull.size());
		assertEquals("399001", pull.get(1).getCode());
		assertEquals("10842.17", pull.get(1).getQuote());
		assertEquals("-0.41", pull.get(1).getRate());
		// Quotes are compared through toString, which also covers name and change, the two fields
		// StockBean has no getters for.
		assertEquals(quotes(pull), quotes(SAXXMLService.readStockXml(open(QUOTES))));
	}

	@Test
	public void articleTextParsesTheSameWithDomSaxAndPull() throws Exception {
		String pull = PullSTCNService.readDetailXml(open(ARTICLE));
		assertEquals("<p>龙头企业年度分红方案出炉。</p><p>本文为示例资讯，编号2002。</p>", pull);
		assertEquals(pull, DOMXMLService.readDetailXml(open(ARTICLE)));
		assertEquals(pull, SAXXMLService.readDetailXml(open(ARTICLE)));
	}

	@Test
	public void parsersKeepOnlyContentRecordsAndJoinSplitText() throws Exception {
		// The title outside content is ignored; only the record inside content becomes a row, and
		// the fields it lacks stay null, as the null parts of the expected row show.
		String list = "<list><title>outside</title><content><title>in</title><id>7</id></content></list>";
		assertEquals("null|in|null|null|null|7", rows(PullSTCNService.readXml(xml(list))).get(0));
		assertEquals(1, SAXXMLService.readXml(xml(list)).size());
		assertEquals(1, DOMXMLService.readXml(xml(list)).size());

		// The two CDATA sections in one element arrive as separate pieces of text, which the
		// parsers must join.
		String split = "<a><text><![CDATA[one ]]><![CDATA[two]]></text></a>";
		assertEquals("one two", DOMXMLService.readDetailXml(xml(split)));
		assertEquals("one two", SAXXMLService.readDetailXml(xml(split)));
		// An article with no text element gives an empty string rather than null.
		assertEquals("", SAXXMLService.readDetailXml(xml("<a/>")));
		// SAX may split text around an entity into several characters calls, so these check that
		// R&amp;D and A&amp;B come back whole.
		String entity = "<list><content><title>R&amp;D</title><code>A&amp;B</code></content></list>";
		assertEquals("R&D", SAXXMLService.readXml(xml(entity)).get(0).getTitle());
		assertEquals("A&B", SAXXMLService.readStockXml(xml(entity)).get(0).getCode());
		assertEquals("", PullSTCNService.readDetailXml(xml("<a/>")));
	}

	@Test
	public void stockXmlTestReadsTheQuoteFeed() throws Exception {
		// AndroidTestCase is a compile stub whose constructor throws, so the case is made without it.
		Field field = Unsafe.class.getDeclaredField("theUnsafe");
		field.setAccessible(true);
		// allocateInstance creates the object without running any constructor, so StockXMLTest's
		// fields keep their default values.
		StockXMLTest test = (StockXMLTest) ((Unsafe) field.get(null)).allocateInstance(StockXMLTest.class);
		test.testRead();
		// Takes the first message logged under the tag stock; it contains each quote's toString,
		// as the two contains checks show.
		String logged = ShadowLog.getLogsForTag("stock").get(0).msg;
		assertTrue(logged, logged.contains("上证指数 000001 3391.52 12.36 0.37%"));
		assertTrue(logged, logged.contains("深证成指 399001 10842.17 -45.08 -0.41%"));
	}
}
