/*
 * Serializable holder of three String values with plain accessors. Implementing Serializable lets
 * instances be written through Java serialization, for example into an Intent extra.
 */
package com.nordeza.huaxia.geography.bean;

import java.io.Serializable;

public class SuolueBean implements Serializable{
	private String thumbnailurls;
	private String urly;
	private String names;
	
	public String getThumbnailurls() {
		return thumbnailurls;
	}
	public void setThumbnailurls(String thumbnailurls) {
		this.thumbnailurls = thumbnailurls;
	}
	public String getUrly() {
		return urly;
	}
	public void setUrly(String urly) {
		this.urly = urly;
	}
	public String getNames() {
		return names;
	}
	public void setNames(String names) {
		this.names = names;
	}
}
