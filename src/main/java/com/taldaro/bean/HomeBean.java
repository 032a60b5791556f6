/*
 * Holds one news item as plain mutable fields with no checks, so any of them may be null. Objects
 * are built either empty and filled by the setters or with the seven-argument constructor, whose
 * order is column, title, intro title, subtitle, time, id, content.
 */
package com.taldaro.bean;

/**
 * One news item: a row of a column list, and, once it is stored as a favourite, its text.
 */
public class HomeBean {
	private String column;
	private String title;
	private String introTitle;
	private String subTitle;
	private String time;
	/**
	 * The tests use id as the key for finding, saving and deleting favourites through
	 * InfoSqlService.
	 */
	private String id;
	/**
	 * Holds the article text as HTML fragments such as paragraphs; the tests pass null where the
	 * text is not known.
	 */
	private String content;

	public HomeBean() {
	}

	public HomeBean(String column, String title, String introTitle, String subTitle,
			String time, String id, String content) {
		this.column = column;
		this.title = title;
		this.introTitle = introTitle;
		this.subTitle = subTitle;
		this.time = time;
		this.id = id;
		this.content = content;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroTitle() {
		return introTitle;
	}

	public void setIntroTitle(String introTitle) {
		this.introTitle = introTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
