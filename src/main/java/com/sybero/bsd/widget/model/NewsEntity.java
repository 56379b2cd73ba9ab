/*
 * Holds one message. Only id has a getter and only status has a setter, so marking a message as
 * read means calling setStatus("2").
 */
package com.sybero.bsd.widget.model;

/**
 * One message of the message centre. The list is turned into these and back into JSON when a
 * message was read, so every field the list shows must be here.
 */
public class NewsEntity {
	private String id;
	private String title;
	private String pubTime;
	/** "1": unread, "2": read */
	private String status;

	public String getId() {
		return id;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
