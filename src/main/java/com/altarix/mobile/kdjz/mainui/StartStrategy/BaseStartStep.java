/*
 * Base class for one startup step. It holds the activity and the completion listener given at
 * construction. RunTask calls the subclass's Task with that activity, and the step reports back by
 * passing a TaskComplete with its TaskFlag and an optional payload to the listener.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;

/**
 * Step
 * 启动策略基类
 */

public abstract class BaseStartStep {
    public FragmentActivity mAty;
    public startTaskListener listener;
    public boolean isHoldNext = true;
    public BaseStartStep(FragmentActivity mAty, startTaskListener listener)
    {
        this.mAty=mAty;
        this.listener=listener;
    }

    public abstract String TaskFlag();

    public FragmentActivity getActivity(){return mAty;}

    public abstract void Task(FragmentActivity mAty);

    public  void Destroy(){};

    public void RunTask(){this.Task(mAty);};

    /**
     * 公共的之后的回调接口属性
     */
    public interface startTaskListener
    {
        public void onStartTaskComplete(TaskComplete info);
    }

    /**
     * Inner, not static, so it is created from a step instance; its fields are package-private and
     * are read directly by HomeStartManager.
     */
    public class TaskComplete
    {
        Object object;
        String TaskFlag;

        public TaskComplete(String TaskFlag){this(TaskFlag,null);}

        public TaskComplete(String TaskFlag,Object object)
        {
            this.object=object;
            this.TaskFlag=TaskFlag;
        }
    }

}
