/*
 * Receives this app's notice broadcasts to show bookkeeping reminders and keep the stored notices
 * and their alarms in step. onReceive switches on the action: a notice alarm runs openNotification
 * on a single SQL task thread, boot or the service action starts NoticeService, the search action
 * replies with a broadcast carrying the live notices, and the update action passes the edited
 * notice to updateNoticeData. openNotification checks the stored row and then either posts an
 * alarm notification and schedules the event alarm, or posts an auto-record notification and works
 * out the next time. sendNotify builds both kinds of notification. Nothing runs unless
 * DataBase.isAllowGetInstance returns true.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeCompleteEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeCheckUiLayer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(DataBase.isAllowGetInstance(context)){
			if (intent.getAction().equals("com.altarix.mobile.kdjz.notice")) {
				Log.d("debug", " NoticeBroadcast 收到通知");
				// openNotification queries the database, so it runs on the single SQL task thread
				// rather than on the receiver thread; its exceptions are caught and logged inside
				// runOperate.
				ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
					@Override
					public void runOperate() throws Exception {
						try {
							openNotification(context, intent);
						} catch (Exception e) {
							Log.d("debug", "openNotification Error");
							e.printStackTrace();
						}
					}
					@Override
					public void onOperatedEnd(Exception e) {

					}
				});
			} else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
				Log.d("debug", "收到开机");
				// The boot action and the service action below both start NoticeService and do
				// nothing else.
				context.startService(new Intent(context, NoticeService.class));
			}
			else if (intent.getAction().equals("com.altarix.kdjz.noticeservice")) {
				context.startService(new Intent(context, NoticeService.class));
				Log.d("debug", "收到service消息");
			}
			else if(intent.getAction().equals("com.altarix.mobile.kdjz.notice.searchdata")){
				List<Notice> nList=null;
				try {
					// Selects notices that are not marked deleted and whose start_time is
					// non-zero; the list is sent back in the notice_data extra of a senddata
					// broadcast.
					nList = DataCenter.findAll_db(Selector.from(Notice.class).where(
							"is_deleted","=",0
					).and("start_time","<>",0));
					Log.d("debug", "NOTICE_RECEIVER_SEARCH_DATA" + nList.size());
					Intent i = new Intent();
					i.setAction("com.altarix.mobile.kdjz.notice.senddata");
					// setPackage limits delivery of the reply to receivers inside this app.
					i.setPackage(context.getPackageName());
					i.putExtra("notice_data", (Serializable) nList);
					context.sendBroadcast(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(intent.getAction().equals("com.altarix.mobile.kdjz.notice.updatedata")){
				Notice data;
				try{
					data = (Notice) intent.getSerializableExtra("notice_data");

					// A missing notice_data extra gives null and is skipped, so nothing is
					// written.
					if(data!=null) {
						updateNoticeData(data);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * On the SQL task thread, cancels the alarm-clock alarm of getNoticeEveryDay, writes the
	 * edited notice, then re-arms its alarm clock only under the condition below. onOperatedEnd
	 * posts UpdateNoticeCompleteEvent, which NoticeCheckActivity waits for before it finishes.
	 */
	public void updateNoticeData(final Notice data){
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			@Override
			public void runOperate() throws Exception {
				NoticeData.getInstance().cancleAlarmIntent(NoticeData.getInstance().getNoticeEveryDay(), NoticeData.SendMessage_AlarmClock);
				//重新改变当前记事的闹钟
				DataCenter.update_db_im(data);
				// Short-circuit: reckonNextTime runs only when getMmoofset is 0, and the alarm is
				// sent only when it also returns -1.
				if (data.getMmoofset() == 0
						&& 	NoticeData.getInstance().reckonNextTime(data) == -1){
					NoticeData.getInstance().sendAlarmIntent(data, NoticeData.SendMessage_AlarmClock);
				}
			}
			@Override
			public void onOperatedEnd(Exception e) {
				EventCenter.post(new UpdateNoticeCompleteEvent());
			}
		});
	}

	/**
	 * Static and synchronized, so alarm deliveries are handled one at a time. Reads the Notice
	 * under NOTICE_BUNDLE_TAG and looks up the stored row by uuid. It returns without any
	 * notification when the row is gone, is marked deleted, or has event_next 0, so a notice
	 * deleted after its alarm was set shows nothing.
	 */
	public static synchronized void openNotification(Context mcontext, Intent intent) {
		try {
			NoticeData.setContext(GlobalContext.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// DataCenter is pointed at the database before the uuid lookup below uses it.
		DataCenter.init(DataBase.getInstance());
		CacheUtil cacheUtil = new CacheUtil(BaseApplication
				.getInstance(), "NOTICE_CACHE_TAG", true);
		Class<Notice> c = Notice.class;
		Bundle bundle = intent.getExtras();
		Notice item = (Notice) bundle
				.get("NOTICE_BUNDLE_TAG");
		Notice tmp = (Notice) DataCenter.findFirstByUuid_db(c, Long.valueOf(item.getUuid()));

		if (tmp == null
				|| tmp.getIsDeleted() == 1
				|| tmp.getEvent_next() == 0)
			return;

		// Picks the stage of this alarm: the reminder (alarm clock) or the later event clock.
		int ActionCode = bundle.getInt("NOTICE_ACTION_CODE");

		Notice notice = item;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(item.getAlarmTime());
		switch (ActionCode) {
			case NoticeData.SendMessage_AlarmClock:

				// An offset of -1 skips the message and the notification, but the event alarm and
				// cache flag below are still set.
				if (notice.getMmoofset() != -1) {
					if (notice.getUuid() != NoticeData.EVERYDAY_NOTICE_UUID) {
						NoticeData.sendMessage(notice, NoticeData.SendMessage_AlarmClock);
					}
					Log.d("debug", "tag:" + notice.getAlarmTag());
					sendNotify(mcontext, notice, ActionCode, bundle);
				}
				NoticeData.getInstance().sendAlarmIntent(notice, NoticeData.SendMessage_EventClock);
				// The flag cached under the uuid is true after the alarm-clock stage and is set
				// back to false after the event-clock stage.
				cacheUtil.saveCache(String.valueOf(item.getUuid()), true);
				break;
			case NoticeData.SendMessage_EventClock:

				// The everyday notice never gets an auto-record notification, and other notices
				// get one only when is_auto_record is 1; the next time is worked out in every
				// case.
				if (notice.getUuid() != NoticeData.EVERYDAY_NOTICE_UUID) {
					if (notice.getIs_auto_record() == 1)
						sendNotify(mcontext, notice, ActionCode, bundle);
				}
				NoticeData.getInstance().reckonNextTime(notice);
				cacheUtil.saveCache(String.valueOf(item.getUuid()), false);
				break;
			default:
				break;
		}
	}


	/**
	 * Both kinds open HomeActivity with the alarm's bundle and CLEAR_TOP. The PendingIntent
	 * request code is the alarm tag with FLAG_UPDATE_CURRENT, so a later notification with the
	 * same tag replaces the extras of the earlier one.
	 */
	public static void sendNotify(Context mContext, Notice mNotice, int ActionCode, Bundle mBundle) {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(mContext, HomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(mBundle);
		Notification note;
		switch (ActionCode) {
			case NoticeData.SendMessage_AlarmClock:
				String content;
				if (mNotice.getUuid() != NoticeData.EVERYDAY_NOTICE_UUID) {
					content = "亲的" + mNotice.getNotice_name()
							+ NoticeUtil.getTime(new Date(mNotice.getEvent_next()), "MM月dd日") + "到期,别忘记去完成哦！";
				} else {//按天轮换提示语
					// Days since the epoch (UTC) modulo the number of phrases, e.g. day 19000 with
					// 7 phrases gives 19000 % 7 = 2, so noticeContext[2]; the phrase changes at
					// UTC midnight.
					int index = (int) ((System.currentTimeMillis
							() / 86400000) % NoticeCheckUiLayer.noticeContext.length);
					content = NoticeCheckUiLayer.noticeContext[index];
				}
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mNotice.getAlarmTag(), i, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						mContext);
				mBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name))
						.setContentText(content)
						.setTicker(mNotice.getNotice_name())//通知首次出现在通知栏，带上升动画效果的
						.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
						.setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
						.setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
						.setContentIntent(pendingIntent)
						.setDefaults(Notification.DEFAULT_ALL)
						.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
						.setSmallIcon(R.drawable.jiyibi_icon_beizhu_down);
				note = mBuilder.build();

				// FLAG_AUTO_CANCEL removes the notification once the user taps it.
				note.flags |= Notification.FLAG_AUTO_CANCEL;
				manager.notify(mNotice.getAlarmTag(), note);
				break;
			case NoticeData.SendMessage_EventClock:
				String eventContent = "亲有一笔" + mNotice.getNotice_name() + "记录已自动入账";
				PendingIntent pendingIntent2 = PendingIntent.getActivity(mContext, mNotice.getAlarmTag(), i, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder2 = new NotificationCompat.Builder(
						mContext);
				mBuilder2.setContentTitle(mContext.getResources().getString(R.string.app_name))
						.setContentText(eventContent)
						.setTicker(mNotice.getNotice_name())//通知首次出现在通知栏，带上升动画效果的
						.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
						.setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
						.setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
						.setContentIntent(pendingIntent2)
						.setDefaults(Notification.DEFAULT_ALL)
						.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
						.setSmallIcon(R.drawable.jiyibi_icon_beizhu_down);
				note = mBuilder2.build();

				note.flags |= Notification.FLAG_AUTO_CANCEL;
				// Uses the alarm tag plus 1 so the auto-record notification does not replace the
				// reminder shown for the same notice.
				manager.notify(mNotice.getAlarmTag() + 1, note);
				break;
			default:
				break;
		}
	}

	/**
	 * True only when a running process has the package's name and IMPORTANCE_FOREGROUND; a null
	 * process list gives false.
	 */
	public boolean isAppOnForeground(Context mContext) {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) mContext
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = mContext.getApplicationContext().getPackageName();
		boolean r = false;
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					r = true;
					break;
				}
			}
		}

		return r;
	}
}
