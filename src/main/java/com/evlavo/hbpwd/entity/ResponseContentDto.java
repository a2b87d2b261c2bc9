/*
 * Pairs a parsed header with a body; ResponseParser fills both, and PwdSetTask and
 * ResponseListener cast the body to BodyInfo.
 */
package com.evlavo.hbpwd.entity;

/**
 * 响应数据实体
 */
public class ResponseContentDto {

	private HeaderInfo header;
	private Object body;

	public HeaderInfo getHeader() {
		return header;
	}

	public void setHeader(HeaderInfo header) {
		this.header = header;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	/**
	 * An unset body reads as the string "{}" rather than null, while toString shows the stored
	 * value.
	 */
	public Object getBody() {
		return body == null ? "{}" : body;
	}

	@Override
	public String toString() {
		return "ResponseContentDto [header=" + header + ", body=" + body + "]";
	}

}
