/*
 * Mutable builder for RequestUrl, obtained through RequestUrl.builder(); each setter returns this
 * for chaining. build() hands over the same params map reference, so later changes to that map
 * still affect the built URL.
 */
package com.evlavo.hbpwd.tools;

import java.util.HashMap;

public final class UrlBuilder {
    String url;
    String path;
    HashMap params;

    UrlBuilder() {
    }

    public RequestUrl build() {
        return new RequestUrl(this);
    }

    public UrlBuilder setParams(HashMap params) {
        this.params = params;
        return this;
    }

    public UrlBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UrlBuilder setPath(String path) {
        this.path = path;
        return this;
    }
}
