/*
 * Runs a background loop that every minute broadcasts a request for reminder data and sets a
 * one-minute wake-up alarm, then acts on the reminder list that a senddata broadcast carries.
 * onCreate registers a receiver for screen and data broadcasts and starts the loop two minutes
 * later on a main-thread Handler. When a list arrives, the daily reminder is fired through
 * NoticeData if switched on, and every other reminder goes to DoneNotice, which picks the alarm
 * kind from a cached flag. onDestroy stops the loop and receiver and then starts the service
 * again.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Models.Notice;

import java.util.List;

/**
 * 定期检查提醒的后台服务
 */
public class NoticeService extends Service {

    /**
     * Action of the broadcast that sendAlerm schedules through AlarmManager.
     */
    public final static String NOTICE_SERVICE_TAG = "com.altarix.kdjz.noticeservice";

    Handler mHandler = new Handler();
    /**
     * One minute: 1*60*1000 = 60000 ms, used both as the loop period and as the alarm offset.
     */
    int CYCLETIME = 1 * 60 * 1000;
    /**
     * Two minutes: 60000*2 = 120000 ms before the first run after startService().
     */
    int DELAY_TIME = 1 * 60 * 1000 * 2;

    Runnable run = new Runnable() {
        @Override
        public void run() {
            Log.d("debug", "循环+++");
            // Each step has its own try block so a failure in one still lets the other run and the
            // loop repost itself.
            try {
                CycleCheckNotice();
            } catch (Exception e) {
                Log.d("debug", "检查提醒出错");
                NoticeThrowable throwable = new NoticeThrowable("Response onfailure 检查提醒:" + e.toString());
                StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
                throwable.setStackTrace(stacks);
            }

            try {
                sendAlerm();
            } catch (Exception e) {
                Log.d("debug", "定期唤醒监听广播出错");
                NoticeThrowable throwable = new NoticeThrowable("Response onfailure 定期唤醒:" + e.toString());
                StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
                throwable.setStackTrace(stacks);
            }

            // Reposting from inside run keeps the loop alive; only removeCallbacks in onDestroy or
            // startService() stops or resets it.
            mHandler.postDelayed(run, CYCLETIME);

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        startScreenBroadcastReceiver();
        startService();
        Log.d("debug", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flags argument is replaced with START_STICKY; the return value is whatever the base
        // Service implementation gives.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop is stopped and the receiver unregistered before the service starts itself again
        // below.
        mHandler.removeCallbacks(run);
        stopScreenStateUpdate();
        // A fresh instance's onCreate registers the receiver and schedules the loop anew.
        startService(new Intent(this, NoticeService.class));
        Log.d("debug", "onDestroy");
    }

    public void stopScreenStateUpdate() {
        unregisterReceiver(mScreenReceiver);
    }

    private void startScreenBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.altarix.mobile.kdjz.notice.senddata");
        // only senders holding the app's signature permission (the app itself, the system) reach it
        registerReceiver(mScreenReceiver, filter, "com.altarix.mobile.kdjz.permission.NOTICE", null);
    }

    /**
     * 监听广播
     */
    public BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.altarix.mobile.kdjz.notice")) {
                Log.d("debug ", "service收到通知");
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // On an already running service this only delivers another onStartCommand; the
                // loop is not reset, since only onCreate calls startService().
                startService(new Intent(NoticeService.this, NoticeService.class));
                Log.d("debug", "收到屏幕解锁");
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                startService(new Intent(NoticeService.this, NoticeService.class));
                Log.d("debug", "收到屏幕开启");
            } else if (intent.getAction().equals("com.altarix.mobile.kdjz.notice.senddata")) {
                try {
                    Log.d("debug", "NOTICE_RECEIVER_SEND_DATA");
                    // Expects a serializable List<Notice> under "notice_data"; a wrong type ends
                    // in the catch below, a missing extra in DoNoticeList's empty check.
                    List<Notice> noticeList = (List<Notice>) intent.getSerializableExtra("notice_data");
                    DoNoticeList(noticeList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void startService() {
        // Removing first leaves at most one pending run on this handler, so repeated calls restart
        // the two-minute delay instead of stacking loops.
        mHandler.removeCallbacks(run);
        mHandler.postDelayed(run, DELAY_TIME);
    }

    /**
     * Static and filled lazily, so every instance in the process shares one AlarmManager lookup.
     */
    private static AlarmManager mAlarmManager = null;

    private AlarmManager getAlarmManager() {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }


    public void sendAlerm() {
        Intent intent = new Intent();
        intent.setAction(NOTICE_SERVICE_TAG);
        // The fixed request code -1 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
        // cycle, so set replaces the previous alarm rather than adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP wakes the device CYCLETIME (60 s) after the current wall-clock time.
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CYCLETIME, pi);
    }

    public void DoNoticeList(List<Notice> list) {
        try {
            // Errors from setting the context are swallowed so the list is still processed.
            NoticeData.setContext(this);
        } catch (Exception e) {
        }
        if (list == null || list.size() == 0) {
            return;
        }
        for (Notice mNotice : list) {
            // The daily reminder fires only while its offset is 0; when switched off (-1) it is
            // skipped without reaching DoneNotice.
            if (mNotice.getUuid() == NoticeData.EVERYDAY_NOTICE_UUID) {
                //定时提醒
                if (mNotice.getMmoofset() == 0) {
                    NoticeData.getInstance().sendAlarmIntent(mNotice, NoticeData.SendMessage_AlarmClock);
                    Log.d("debug", "提醒" + mNotice.getNotice_name());
                }

            } else {
                DoneNotice(mNotice);
            }
        }
    }

    /**
     * 周期检查提醒
     */
    public void CycleCheckNotice() {
        //启动数据查询
        Intent intent = new Intent("com.altarix.mobile.kdjz.notice.searchdata");
        // Only sends the request; DoNoticeList runs later, when a senddata broadcast reaches
        // mScreenReceiver.
        sendBroadcast(intent);
    }

    /**
     * 检查提醒列表
     */
    private void DoneNotice(Notice mNotice) {
        // The -1 switched-off check applies only to reminders without auto-record; auto-record
        // reminders always go on to scheduling.
        if (mNotice.getIs_auto_record() == 0)//没有自动记录
        {
            //自动提醒的关闭
            if (mNotice.getMmoofset() == -1) {
                Log.d("debug", "不提醒" + mNotice.getNotice_name());
                return;
            }
        }

        // A boolean flag per reminder uuid in the NOTICE_CACHE_TAG cache chooses the kind: false
        // sends an alarm-clock intent, true an event intent.
        CacheUtil cacheUtil = new CacheUtil(BaseApplication.getInstance(), "NOTICE_CACHE_TAG", true);
        if (!cacheUtil.readBoobleCache(String.valueOf(mNotice.getUuid()))) {
            NoticeData.getInstance().sendAlarmIntent(mNotice, NoticeData.SendMessage_AlarmClock);
            Log.d("debug", "Alarm提醒" + mNotice.getNotice_name());
        } else {
            NoticeData.getInstance().sendAlarmIntent(mNotice, NoticeData.SendMessage_EventClock);
            Log.d("debug", "Event提醒" + mNotice.getNotice_name());
        }

    }


    class NoticeThrowable extends Throwable {
        public NoticeThrowable(String detailMessage) {
            super(detailMessage);
        }
    }

}
