package com.altarix.mobile.kdjz.Models.DataStructure;

/**
 * Holds a message's title, subtitle, body text and version as plain public strings.
 */
public class MessageContent {
	public String title;
	public String sub_title;
	public String content;
	public String version;
}
