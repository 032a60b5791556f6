/*
 * Fetches a quote XML feed over HTTP, parses it with SAXXMLService.readStockXml and logs each
 * StockBean on its own line under the "stock" tag.
 */
package com.taldaro.handler;

import android.test.AndroidTestCase;
import android.util.Log;

import com.taldaro.bean.StockBean;
import com.taldaro.service.SAXXMLService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class StockXMLTest extends AndroidTestCase {

	public void testRead() throws Exception {

		URL url = new URL("http://quotes.example/common/index/quote.xml");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.connect();
		// A non-OK status only prints a line; execution still goes on to read the stream.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			System.out.println("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
		InputStream instream = conn.getInputStream();

		List<StockBean> stocklist = SAXXMLService.readStockXml(instream);
		StringBuilder sb = new StringBuilder();
		for (StockBean bean : stocklist) {
			sb.append(bean.toString()).append("\n");
		}
		Log.i("stock", sb.toString());
		instream.close();
		conn.disconnect();

	}

}
