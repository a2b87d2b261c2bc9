/*
 * Serializable plain holder for app_v, path_v, a url and an isForce flag.
 */
package com.altarix.mobile.kdjz.Models;

import java.io.Serializable;

public class PatchBean implements Serializable {

    public String app_v;
    public String path_v;
    public String url;
    public boolean isForce;

}
