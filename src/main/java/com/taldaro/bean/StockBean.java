/*
 * Carries one index quote as text fields. Only code, quote and rate have getters, so name and
 * change are read back solely through toString, which joins all five with spaces and appends a
 * percent sign after rate.
 */
package com.taldaro.bean;

/**
 * One market index of the quote feed.
 */
public class StockBean {
	private String name;
	private String code;
	private String quote;
	private String change;
	private String rate;

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	@Override
	public String toString() {
		return name + " " + code + " " + quote + " " + change + " " + rate + "%";
	}
}
