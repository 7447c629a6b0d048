/*
 * Plain holder for one article's listing data, read and written only through getters and setters.
 * Every field is a String, so image width, height and seqNo arrive unparsed. Callers must convert
 * them before doing arithmetic or sorting.
 */
package com.nordeza.huaxia.geography.bean;

public class ArticleBean {
	/**
	 * Image dimensions are kept as text; no check is made that they are numeric.
	 */
	private String imgWidth;
	private String imgHeight;
	
	private String id;
	private String discatId;
	
	private String articleId;
	
	/**
	 * Sequence value as a string; compared as text, "10" sorts before "2".
	 */
	private String seqNo;
	private String logoBrowseUrl;
	private String articleTitle;
	private String pubDay;

	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDiscatId() {
		return discatId;
	}

	public void setDiscatId(String discatId) {
		this.discatId = discatId;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getLogoBrowseUrl() {
		return logoBrowseUrl;
	}

	public void setLogoBrowseUrl(String logoBrowseUrl) {
		this.logoBrowseUrl = logoBrowseUrl;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getPubDay() {
		return pubDay;
	}

	public void setPubDay(String pubDay) {
		this.pubDay = pubDay;
	}
	
	
	
}
