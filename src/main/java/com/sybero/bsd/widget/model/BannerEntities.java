/*
 * Mutable pair of strings with plain getters and setters; neither field is checked, so either may
 * be null.
 */
package com.sybero.bsd.widget.model;

/**
 * One banner image: url is the image address, content the text the screens attach to it.
 */
public class BannerEntities {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
