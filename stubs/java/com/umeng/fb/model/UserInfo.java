/*
 * Stand-in for com.umeng.fb.model.UserInfo (Umeng feedback SDK): the user's contact map.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
