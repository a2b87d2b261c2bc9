/*
 * Builds a request URL string from a base URL, an optional path and an optional map of query
 * parameters supplied through UrlBuilder. build() first joins the base and the path with exactly
 * one slash between them. It then URL-encodes the parameters into a query string and appends it.
 * The parameter map is read at build time, not when the builder is filled in.
 */
package com.evlavo.hbpwd.tools;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * http requestUrl builder
 *
 * or you can use {@link android.net.Uri#buildUpon()}
 *
 */
public class RequestUrl {
    private String url;
    private String path;
    private HashMap params;
    /**
     * Default used by encodeParams when the caller passes a null or empty charset.
     */
    private static String charset = "utf-8";

    RequestUrl(UrlBuilder builder) {
        this.url = builder.url;
        this.path = builder.path;
        this.params = builder.params;
    }

    public static UrlBuilder builder() {
        return new UrlBuilder();
    }

    /**
     * append query params to url
     */
    private String appendQuery(String url) {
        String query = buildQuery();
        if (!TextUtils.isEmpty(query)) {
            char c = '\0';
            // When the URL already contains "?", the query is concatenated directly with no
            // separator added.
            if (!url.contains("?")) {
                c = '?';
            }
            if (c != '\0') {
                url = url + c;
            }
            url = url + query;
        }
        return url;
    }

    /**
     * encode url params
     *
     * @throws UnsupportedEncodingException
     */
    public static String encodeParams(HashMap params, String charset) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return "";
        }
        charset = TextUtils.isEmpty(charset) ? RequestUrl.charset : charset;
        // Pairs come out in HashMap iteration order; keys and values must be Strings, or the casts
        // throw.
        Iterator iterator = params.entrySet().iterator();
        StringBuilder str = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            str.append(URLEncoder.encode((String) entry.getKey(), charset))
                    .append('=');
            // A null or empty value yields "key=" with nothing after the equals sign.
            if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                str.append(URLEncoder.encode((String) entry.getValue(), charset));
            }
            str.append('&');
        }
        // Drops the trailing "&", so {"q":"a b"} becomes "q=a+b".
        str.deleteCharAt(str.length() - 1);
        return str.toString();
    }

    /**
     * join url path
     */
    private String joinPath() {
        String url;
        // The base url must be non-null whenever a path is given, because it is dereferenced
        // below.
        if (TextUtils.isEmpty(path)) {
            url = this.url;
        } else {
            boolean first = this.url.endsWith("/");
            boolean end = this.path.startsWith("/");
            if (first && end) {
                url = this.url + this.path.substring(1, path.length());
            } else if (!first && !end) {
                url = this.url + "/" + this.path;
            } else {
                url = this.url + this.path;
            }
        }
        return url;
    }

    /**
     * build query string from params
     */
    private String buildQuery() {
        String query = "";
        if (params != null && params.size() != 0) {
            try {
                // Passing null selects the default charset; any encoding or cast failure is
                // printed and leaves the query empty, so the URL is built without parameters.
                query = encodeParams(params, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return query;
    }

    /**
     * build requestUrl
     */
    public String build() {
        return appendQuery(joinPath());
    }
}
