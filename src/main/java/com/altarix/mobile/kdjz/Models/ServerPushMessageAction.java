/*
 * Payload of a tapped push message, Serializable so it can be passed or stored as one object.
 * kdjz_action is one of openNativePage or openWebPage, and kdjz_target holds either one of the
 * page keys below or a web address.
 */
package com.altarix.mobile.kdjz.Models;

import java.io.Serializable;

/**
 * 点击推送消息时的动作
 * kdjz_action: 跳转的动作，openNativePage 打开原生页面，openWebPage 打开页面地址
 * kdjz_target: 动作的目标，原生页面标识或者网页地址
 * kdjz_push_id: 消息推送id
 */
public class ServerPushMessageAction implements Serializable {
	public final static String openNativePage = "openNativePage";
	public final static String openWebPage = "openWebPage";

	public final static String discover = "discover";
	public final static String record = "record";
	public final static String report = "report";
	public final static String loan = "loan";
	public final static String licai = "licai";
	public final static String timeline ="timeline";
	public final static String saving_plan =  "saving_plan";
	public final static String theme="theme";
	public final static String account="account";
	public final static String impulse ="impulse";
	public final static String feedback ="feedback";
	public final static String user_center ="user_center";
	public final static String credit_card ="credit_card";
	public final static String fund ="fund";
	public final static String zdm = "zdm";



	public final static String Server_Push_Url_Tag ="Server_Push_Url_Tag";
	/**
	 * Unless the push supplies other values, a tap opens the native timeline page.
	 */
	public  String kdjz_action =openNativePage;
	public  String kdjz_target =timeline;
	public   long kdjz_push_id;


}
