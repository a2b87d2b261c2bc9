/*
 * A ViewPager that can turn paging off, and that decides interception by the first clear drag
 * direction. Once movement from the press passes the Helper.dip2px(30) threshold horizontally, it
 * takes over the gesture. If movement passes it vertically, it leaves the gesture to its children
 * for the rest of that gesture.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.altarix.mobile.kdjz.Helper.Helper;

public class ViewPagerQN extends ViewPager {
    private static int normal = 0;
    private static int horizontal = 1;
    private static int vertical = 2;

    private boolean isCanScroll = true;
    private float DownX, DownY;
    /**
     * Starts at 0, which is normal. It stays locked to a direction until the next press.
     */
    private int mode;
    public ViewPagerQN(Context context) {
        super(context);
    }

    public ViewPagerQN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean getScanScroll(){
        return isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches drive neither paging nor the pager's own handling.
        if (!isCanScroll) {
            return false;
        }
        Log.d("viewpager","onTouchEvent");
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:{
                if(mode==normal){
                    if(Math.abs(DownX-ev.getX())> Helper.dip2px(30)){
                        mode = horizontal;
                    }
                    // Checked after the horizontal test, so if one move passes both thresholds,
                    // vertical wins.
                    if(Math.abs(DownY-ev.getY())> Helper.dip2px(30)){
                        mode = vertical;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN:{
                // Each new press clears the lock and records the origin.
                mode=normal;
                DownX = ev.getX();
                DownY = ev.getY();
            }
        }
        Log.d("viewpager","onInterceptTouchEvent"+" --"+mode);
        boolean flag;
        if(mode==horizontal){
            flag=true;
        }else{
            if(mode==vertical){
                flag=false;
            }else{
                // Until a direction is locked, the stock ViewPager decision applies.
                flag=super.onInterceptTouchEvent(ev);
            }
        }
        return flag;
    }
}
