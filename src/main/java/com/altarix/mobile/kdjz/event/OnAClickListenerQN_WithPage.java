/*
 * Variant of the tracked click listener that first hands itself to an overridable hook,
 * onClickQN_Wp, and then runs the subclass's onClickQN. The hook's default body is empty, so a
 * subclass can override it to read or change pageName before the tracking event is built. Tracking
 * then follows the parent's scheme: the clicked view's resource entry name becomes "click_<id>" or
 * "click_<id>_at_<page>" and is reported through UserOperationTrackUtil.
 */
package com.altarix.mobile.kdjz.event;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;

/**
 * 在OnAClickListenerQN的基础上增加一个页面名字属性，方便页面跟踪
 */
public abstract class OnAClickListenerQN_WithPage extends OnAClickListenerQN{
    public OnAClickListenerQN_WithPage(){
        this("");
    }
    public OnAClickListenerQN_WithPage(String aPageName){
        // The parent's no-argument constructor runs implicitly, so pageName is assigned here
        // rather than passed up.
        pageName=aPageName;
    }


    /**
     * 增加Wp方法，可以用来获得pageName属性
     * @param aClickListenerQN_withPage
     */
    public void onClickQN_Wp(OnAClickListenerQN_WithPage aClickListenerQN_withPage){

    }

    @Override
    public void onClick(View v) {
        // Runs before onClickQN and before tracking, so any change the hook makes to pageName
        // shows up in this click's event name.
        onClickQN_Wp(this);
        onClickQN(v);
        //添加自动获点击统计
        try{
            Context ctx= BaseApplication.getInstance();
            String idName="";
            try {
                // Unlike the parent, only Resources.NotFoundException is caught here; any other
                // exception from the lookup falls to the outer catch and skips tracking.
                idName = ctx.getResources().getResourceEntryName(v.getId());
            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }

            if (!idName.equals("")){
                if (!pageName.equals("")){
                    String[] array= pageName.split("\\.");
                    if (array.length!=0){
                        // Shortens a qualified name to its last segment, e.g. "a.b.OrderPage"
                        // becomes "OrderPage", and writes it back to the field.
                        pageName=array[array.length-1];
                    }
                    UserOperationTrackUtil.onEvent(ctx,"click_"+idName+"_at_"+pageName);
                }else{
                    UserOperationTrackUtil.onEvent(ctx,"click_"+idName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
