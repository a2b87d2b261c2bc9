/*
 * Swipe-menu item listener base that reports a usage event and then delegates to the subclass's
 * onMenuItemClickQN. The page name comes either from the given context's simple class name or from
 * an explicit string. The event is named "swapbtn_click_<index>_at_<page>". Tracking errors are
 * caught and printed, and the subclass's return value is passed back unchanged.
 */
package com.altarix.mobile.kdjz.event;

import android.content.Context;
import android.text.TextUtils;

import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;

/**
 * 事件触发前先做使用统计
 */
public abstract class OnAMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

    public String pageName="";
    public OnAMenuItemClickListener(Context aContext){
        // Takes the simple class name with no package prefix, e.g. an activity of class
        // MainActivity gives "MainActivity".
        pageName=aContext.getClass().getSimpleName();
    }
    /**
     * 增加pageName的构造函数
     * @param aPageName
     */
    public OnAMenuItemClickListener(String aPageName){
        pageName=aPageName;
    }
    public abstract boolean onMenuItemClickQN(int position, SwipeMenu menu, int index);

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        //添加自动获统计
        try{
            if (!TextUtils.isEmpty(pageName)){
                // The context comes from the menu, not from the constructor; a null or empty
                // pageName skips the event entirely.
                UserOperationTrackUtil.onEvent(menu.getContext(),"swapbtn_click_"+index+"_at_"+pageName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Called after the tracking attempt, whether or not that attempt succeeded.
        return onMenuItemClickQN(position,menu,index);
    }
}
