/*
 * Click listener base that runs the subclass's handler and then reports a usage-tracking event
 * named after the clicked view's resource id. onClick calls onClickQN first. It then looks up the
 * view id's entry name in the application's resources and, if one is found, sends "click_<id>" or
 * "click_<id>_at_<page>" through UserOperationTrackUtil. Exceptions in the tracking step are
 * caught and printed, so they do not reach the caller.
 */
package com.altarix.mobile.kdjz.event;

import android.content.Context;
import android.view.View;

import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;

/**
 * 用于在基类上自动获得点击事件事件，不需手在每个页面上面一一手动添加，重写onClickQN即可
 */
public abstract class OnAClickListenerQN implements View.OnClickListener{

    public String pageName="";
    public OnAClickListenerQN(){

    }
    public OnAClickListenerQN(String aPageNmae){
        pageName =aPageNmae;
    }
    /**
     * 重写此方法，实现具体的onClick方法
     * @param v
     */
    public abstract void onClickQN(View v);

    @Override
    public void onClick(View v) {
        // The subclass handler runs before tracking, so its behaviour does not depend on whether
        // the id lookup succeeds.
        onClickQN(v);
        //添加自动获点击统计
        try{
            Context ctx= BaseApplication.getInstance();
            String idName="";
            try {
                // A view with no id, or with an id missing from resources, throws here; idName
                // then stays empty and no event is sent.
                idName = ctx.getResources().getResourceEntryName(v.getId());
            }catch (Exception e){
                e.printStackTrace();
            }
            if (!idName.equals("")){
                if (!pageName.equals("")){
                    String[] array= pageName.split("\\.");
                    if (array.length!=0){
                        // Keeps only the part after the last dot, e.g. "com.app.MainActivity"
                        // becomes "MainActivity", and stores it back in the field so later clicks
                        // reuse it; split returns an empty array for a name made only of dots,
                        // hence the guard.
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
