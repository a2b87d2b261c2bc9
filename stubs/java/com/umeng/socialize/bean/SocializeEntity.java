/*
 * Stand-in for com.umeng.socialize.bean.SocializeEntity (Umeng social SDK): the service's record
 * of a share. The service is not reachable here, so there is none: listeners get null.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
