/*
 * Turns a raw response string into a ResponseContentDto. parse reads the outer JSON's contentType
 * and content. For "2", the content holds returnEncMsg and returnSignMsg, which RsaKeys verifies
 * and decrypts into the inner JSON; any other type uses the content object as it is.
 * parseResponseDto then copies header and body fields into HeaderInfo and BodyInfo.
 */
package com.evlavo.hbpwd.tools;

import com.evlavo.hbpwd.entity.BodyInfo;
import com.evlavo.hbpwd.entity.HeaderInfo;
import com.evlavo.hbpwd.entity.ResponseContentDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *响应解析工具类
 */
public class ResponseParser {
	private String decryptContent(String content) throws JSONException {
		JSONObject object = new JSONObject(content);
		String encMsg = object.getString("returnEncMsg");
		String signMsg = object.getString("returnSignMsg");
		// A null return here is turned into a JSONException by parse.
		return RsaKeys.verifyAndDecrypt(encMsg.getBytes(), signMsg.getBytes());
	}

	private ResponseContentDto parseResponseDto(String content)
			throws JSONException {
		ResponseContentDto responseContentDto = new ResponseContentDto();
		HeaderInfo header = new HeaderInfo();
		BodyInfo body = new BodyInfo();
		// A malformed inner JSON throws to the caller. Header and body are read in separate try
		// blocks, so a missing header key still lets the body be read. Inside one section, the
		// first missing key stops the remaining setters: no "responseDesc" leaves both content
		// fields unset.
		JSONObject jsonObject = new JSONObject(content);
		try {
			JSONObject headerObject = jsonObject.getJSONObject("header");
			if (headerObject != null) {
				header.setResponseCode(headerObject.getString("responseCode"));
				header.setResponseDesc(headerObject.getString("responseDesc"));
				header.setContentCode(headerObject.getString("contentCode"));
				header.setContentDesc(headerObject.getString("contentDesc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject bodyObject = jsonObject.getJSONObject("body");
			if (bodyObject != null) {
				body.setCertString(bodyObject.getString("certString"));
				body.setCertVer(bodyObject.getString("certVer"));
				body.setPasswordSign(bodyObject.getString("passwordSign"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (header.getResponseCode() == null) {
			header.setResponseCode("1701");
		}
		// The DTO always gets a HeaderInfo and a BodyInfo, possibly with unset fields, so readers
		// never see a null body from this parser.
		responseContentDto.setBody(body);
		responseContentDto.setHeader(header);
		return responseContentDto;
	}

	
	public ResponseContentDto parse(String response) throws JSONException {
		ResponseContentDto responseContentDto = null;
		JSONObject responseObject = new JSONObject(response);
		// A missing contentType or content throws JSONException before any decryption is tried.
		String contentType = responseObject.getString("contentType");
		JSONObject contentObject = responseObject.getJSONObject("content");
		if (contentType != null) {
			String content = null;
			if (contentType.equals("2")) {
				content = decryptContent(contentObject.toString());
				if (content == null) {
					// Failed verification or decryption is reported as a parse error, not as an
					// empty result.
					throw new JSONException("Response content could not be verified or decrypted");
				}
			} else {
				content = contentObject.toString();
			}
			responseContentDto = parseResponseDto(content);
		}
		return responseContentDto;
	}

}
