/*
 * Keeps promotion tips and ads in the local database in step with a list from the server, and
 * answers UI questions about them. upDateAllTips and upDateAllADs run a merge on a background SQL
 * task, keyed by position. The merge inserts unknown entries and replaces ones whose mtime is
 * newer, then calls the listener and posts an update event only if a row changed. Tips are also
 * cached in _localTips, a map from position to tip that findAllTips fills; the tip merge clears it
 * so the next read reloads it. Ad helpers pick the loading ad, classify its action, and check its
 * image file and time window.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.DiscoverParameter;
import com.altarix.mobile.kdjz.Models.PromotionAD;
import com.altarix.mobile.kdjz.Models.PromotionTip;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnPromotinADsUpdateComplete;
import com.altarix.mobile.kdjz.event.OnPromotinTipsUpdateComplete;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PromotionUtils {

    /**
     * Return values of getAdTypeByPromotionAD, which returns an empty string when neither applies.
     */
    public final static String OPEN_WEB_AD = "Open_Web_AD";
    public final static String OPEN_NATIVE_AD = "Open_Natice_AD";

    /**
     * isUpdate is written in runOperate and read in onOperatedEnd, so it relies on the end
     * callback coming after the operation. onOperatedEnd ignores its exception argument, so the
     * listener is called the same way whatever it holds. The listener gets the caller's list,
     * whose mtimes are by then multiplied by 1000. The event is posted only when a row was
     * inserted or updated.
     */
    public static void upDateAllTips(final List<PromotionTip> alist, final OnArrayCompleteListener listener){
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

            boolean isUpdate = false;

            @Override
            public void runOperate() throws Exception {
              isUpdate = upDateAllTips(alist);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if(listener != null){
                    listener.onComplete(alist);
                }
                if(isUpdate){
                    EventCenter.post(new OnPromotinTipsUpdateComplete());
                }
            }

        });
    }

    /**
     * Returns false on null or empty input without touching the database or the cache. Otherwise
     * it clears _localTips and scales each incoming mtime by 1000 in place before comparing, so
     * stored mtimes share that scale: a server mtime of 1500 is stored as 1500000.
     */
    private static boolean upDateAllTips(List<PromotionTip> alist){
        boolean isUpdate = false;

        if(alist == null || alist.size() == 0){
            return isUpdate;
        }
        // Dropping the cache makes the next findAllTips reload from the database, so readers see
        // the merged rows.
        _localTips = null;
        List<PromotionTip> localDatas = DataCenter.findAll_db(PromotionTip.class);
        for(PromotionTip tip : alist){
            // Every tip is scaled in this loop. When the database is empty, each tip is inserted
            // here, including repeated positions, and the map pass below is skipped.
            tip.setMtime(tip.getMtime() * 1000);
            //数据库为空时需要全部插入
            if(localDatas == null || localDatas.size() == 0){
                isUpdate = true;
                DataCenter.insert_noMtime_promotion_im(tip);
                Logger.EmtyViewBugMessage("insert Tip :"+tip.getPosition());
            }
        }
        // Local tips are indexed by position; if two local rows share a position, the later one in
        // the list wins.
        if(localDatas != null && localDatas.size() != 0){

            HashMap<String,PromotionTip> localDataMap = new HashMap<>();

            for (PromotionTip tip : localDatas) {
                localDataMap.put(tip.getPosition(), tip);
            }

            for(PromotionTip tip : alist) {
                PromotionTip localTip = localDataMap.get(tip.getPosition());
                if (localTip == null) {
                    isUpdate = true;
                    DataCenter.insert_noMtime_promotion_im(tip);
                    Logger.EmtyViewBugMessage("insert Tip :"+tip.getPosition());
                } else {
                    // A tip replaces the local row only if its scaled mtime is strictly greater.
                    // It takes the local id and uuid so the update hits the existing row instead
                    // of adding one. Equal or older mtimes leave the row alone and do not set
                    // isUpdate.
                    if (localTip.getMtime() < tip.getMtime()) {
                        isUpdate = true;
                        tip.setId(localTip.getId());
                        tip.setUuid(localTip.getUuid());
                        DataCenter.update_db_promotion(tip);
                        Logger.EmtyViewBugMessage("update Tip :"+tip.getPosition());
                    }
                }
            }
        }
        return isUpdate;
    }


    /**
     * Same flow as the tip version, for ads; the tip cache is not touched.
     */
    public static void upDateAllADs(final List<PromotionAD> alist, final OnArrayCompleteListener listener){
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

            boolean isUpdate = false;

            @Override
            public void runOperate() throws Exception {
                isUpdate = upDateAllADs(alist);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if(listener != null){
                    listener.onComplete(alist);
                }
                if(isUpdate) {
                    Logger.d("DEBUG_TANG", "===post OnPromotinADsUpdateComplete...");
                    EventCenter.post(new OnPromotinADsUpdateComplete());
                }
            }

        });
    }

    /**
     * Same merge as for tips, keyed by ad_position. start_time and end_time are also multiplied by
     * 1000 in place; isCanShow compares the stored values with System.currentTimeMillis(). For
     * example, an end_time of 2000 is stored as 2000000.
     */
    private static boolean upDateAllADs(List<PromotionAD> alist){
        boolean isUpdate = false;

        if(alist == null || alist.size() == 0){
            return isUpdate;
        }

        List<PromotionAD> localDatas = DataCenter.findAll_db(PromotionAD.class);
        for(PromotionAD ad : alist){
            ad.setMtime(ad.getMtime() * 1000);
            ad.setStart_time(ad.getStart_time() * 1000);
            ad.setEnd_time(ad.getEnd_time() * 1000);
            //数据库为空时需要全部插入
            if(localDatas == null || localDatas.size() == 0){
                isUpdate = true;
                DataCenter.insert_noMtime_promotion_im(ad);
                Logger.EmtyViewBugMessage("insert AD :"+ad.getAd_position());
            }
        }
        if(localDatas != null && localDatas.size() != 0) {

            HashMap<String,PromotionAD> localDataMap = new HashMap<>();

            for (PromotionAD ad : localDatas) {
                localDataMap.put(ad.getAd_position(), ad);
            }

            for(PromotionAD ad : alist){
                PromotionAD localAD = localDataMap.get(ad.getAd_position());
                if (localAD == null) {
                    isUpdate = true;
                    DataCenter.insert_noMtime_promotion_im(ad);
                    Logger.EmtyViewBugMessage("insert AD :"+ad.getAd_position());
                } else {
                    if (localAD.getMtime() < ad.getMtime()) {
                        isUpdate = true;
                        ad.setId(localAD.getId());
                        ad.setUuid(localAD.getUuid());
                        DataCenter.update_db_promotion(ad);
                        Logger.EmtyViewBugMessage("update AD :"+ad.getAd_position());
                    }
                }
            }
        }
        return isUpdate;
    }

    /**
     * volatile so a map built on a worker thread by findAllTips is seen by readers on other
     * threads. Null and empty both mean not loaded.
     */
    private static volatile HashMap<String,PromotionTip>_localTips = null;

    /**
     * Loads non-deleted tips only when the cache is null or empty, and reuses them until
     * upDateAllTips clears it. The map is built locally and assigned in one step, so readers never
     * see a half-filled map. With no rows, an empty map is stored and the next call queries again.
     */
    private static void findAllTips(){
        if(_localTips == null || _localTips.size() == 0) {
            HashMap<String,PromotionTip> tips = new HashMap<>();
            List<PromotionTip> localDatas = DataCenter.findAll_db(Selector.from(PromotionTip.class).where("is_deleted", "=", 0));
            if (localDatas != null && localDatas.size() != 0) {
                for (PromotionTip tip : localDatas) {
                    tips.put(tip.getPosition(), tip);
                }
            }
            _localTips = tips;
        }
    }

    /**
     * Reads the cache only. Returns null until findAllTips has filled it, or when no tip has that
     * position.
     */
    public static PromotionTip findTipByPosition(String position) {
        return _localTips == null || _localTips.size() == 0 ? null : _localTips.get(position);
    }

    /**
     * Fills the cache on a worker thread, then answers from it in the end callback.
     */
    public static void findTipByPosition(final String position, final OnItemCompleteListener listener){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall(){
            @Override
            public void doInThread() throws Exception {
                findAllTips();
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if(listener != null) {
                    listener.onComplete(findTipByPosition(position));
                }
            }
        });
    }


    /**
     * Sets userClick on the cached tip and writes it to the database. The update event is posted
     * only on a successful write; failures are ignored. Does nothing if the cache is not loaded or
     * has no tip for the position.
     */
    public static void ClickPosition(String position){
        if(_localTips != null && _localTips.size() != 0) {
            PromotionTip tip = _localTips.get(position);
            if (tip != null) {
                tip.setUserClick(1);
                Logger.EmtyViewBugMessage("ClickPosition :"+tip.getPosition());
                _localTips.put(tip.getPosition(),tip);
                DataCenter.update_db(tip, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        EventCenter.post(new OnPromotinTipsUpdateComplete());
                    }

                    @Override
                    public void onFailure(Exception exception) {

                    }
                });
            }
        }
    }


    /**
     * No dot when reddot_trigger is 0. Always a dot when reddot_disappear is 0. Otherwise the dot
     * shows only until the user clicks. For example, trigger 1, disappear 1 and userClick 1 give
     * false; the same with userClick 0 gives true.
     */
    public static boolean isShowTipDot(PromotionTip tip) {
        boolean result = false;
        if(tip.getReddot_trigger() != 0){
            //是否隐藏点
            if(tip.getReddot_disappear() == 0){
                result = true;
            }else{
                if(tip.getUserClick() == 0){//页面点击
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Only materiel_disappear non-zero together with a recorded click returns false.
     */
    public static boolean isShowTipMateriel(PromotionTip tip) {
        return tip.getMateriel_disappear() == 0 ||
                tip.getUserClick() == 0;
    }


    /**
     * Calls findAllTips on the calling thread, so an empty cache means a database query there.
     * Returns true at the first parameter whose pager key maps to a tip that shows a dot. Returns
     * false for null or empty parameters or an empty cache.
     */
    public static boolean isShowDiscoverDot(List<DiscoverParameter> parameters) {
        boolean result = false;
        findAllTips();
        if(_localTips != null && _localTips.size() != 0) {
            if (parameters != null && parameters.size() != 0) {
                for(DiscoverParameter parameter : parameters){
                    PromotionTip tip =_localTips.get(parameter.getPagerKey());
                    if(tip != null){
                        if(isShowTipDot(tip)){
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Same check for the single tip under position "theme", also loading the cache on the calling
     * thread if needed.
     */
    public static boolean isShowMyInfoDot() {
        boolean result = false;
        findAllTips();

        if(_localTips != null && _localTips.size() != 0) {
            PromotionTip tip = _localTips.get("theme");
            if (tip != null) {
                result = isShowTipDot(tip);
            }
        }
        return result;
    }

    //找到广告图片
    public static PromotionAD findPromotionAdInLoading(){
        PromotionAD ad =null;
        try {
            // Returns null when no row matches or the query throws, since the exception is only
            // printed.
            ad = (PromotionAD) DataCenter.findFirst_db(Selector.from(PromotionAD.class).where("ad_position", "=", "loading"));

        }catch (Exception e){
            e.printStackTrace();
        }
        return ad;
    }

    //区分是网页跳转还是原生界面跳转
    public static String getAdTypeByPromotionAD(PromotionAD ad){
        // A null, empty or unrecognised action gives an empty string; ad must not be null.
        String type ="";
        if(ad.getKdjz_action() != null && !"".equals(ad.getKdjz_action())){
            if(ad.getKdjz_action().equals("openWebPage")){
                type =  OPEN_WEB_AD;
            }else if(ad.getKdjz_action().equals("openNativePage")){
                type = OPEN_NATIVE_AD;
            }
        }
        return type;
    }
    //判断PromotionAD是否可以显示
    public static boolean isCanShow(Context context,PromotionAD ad){
        // Returns false for a null ad or image name before building any path. It returns true only
        // when every text field below is non-empty and every time field is non-zero. The image
        // must also exist under the app's files directory or Helper.COMPANY_FILE_PATH/photo, and
        // now must fall strictly between start_time and end_time.
        boolean isCanShow =false;
        if(ad == null || ad.getAd_image() == null){
            return isCanShow;
        }
        File file = new File(context.getFilesDir().getAbsolutePath()+"/"+completeJpgFileName(ad.getAd_image()));
        File fileCompanyFold =new File(Helper.COMPANY_FILE_PATH + "/photo/" + completeJpgFileName(ad.getAd_image()));
        long nowTime = System.currentTimeMillis();
        if(ad != null  && ad.getAd_position()!=null && !"".equals(ad.getAd_position())) {
            if(ad.getAd_name()!=null && !"".equals(ad.getAd_name())) {
                if(ad.getAd_image()!=null && !"".equals(ad.getAd_image())) {
                    if(ad.getKdjz_action()!=null && !"".equals(ad.getKdjz_action())) {
                        if(ad.getKdjz_target()!=null && !"".equals(ad.getKdjz_target())) {
                            if(ad.getShow_time()!=0){
                                if(ad.getCtime()!=0){
                                    if(ad.getMtime()!=0){
                                        if(ad.getStart_time()!=0){
                                            if(ad.getEnd_time()!=0){
                                                // Both ends are exclusive: with start 1000 and end
                                                // 2000, now 1500 passes and now 2000 fails.
                                                if((file.exists() || fileCompanyFold.exists()) && nowTime > ad.getStart_time() && nowTime < ad.getEnd_time()){
                                                    isCanShow =true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isCanShow;
    }
    //判断是否安排了广告但是图片没有
    public static boolean isHasPromotionWithoutAD(Context context,PromotionAD ad){
        // True when an image name is set but its .jpg file exists in neither folder that isCanShow
        // checks.
        boolean isHasPromotionWithoutAD =false;
        if(ad == null || ad.getAd_image() == null){
            return isHasPromotionWithoutAD;
        }
        File file = new File(context.getFilesDir().getAbsolutePath()+"/"+completeJpgFileName(ad.getAd_image()));
        File fileCompanyFold =new File(Helper.COMPANY_FILE_PATH + "/photo/" + completeJpgFileName(ad.getAd_image()));
        if(ad != null  && !file.exists()&&!fileCompanyFold.exists()) {
            isHasPromotionWithoutAD =true;
        }
        return isHasPromotionWithoutAD;
    }
    //把地址后添加.jpg
    public static String completeJpgFileName(String aName) {
        // Checks contains, not the ending: "banner" becomes "banner.jpg", and "a.jpg.png" stays as
        // it is. aName must not be null.
        if(!aName.contains(".jpg")){
            aName += ".jpg";
        }
        return  aName;
    }
    //从七牛上下载图片
    public static void downLoadImgfromQeeNiu(Context context,String aName,ImageView imageView){
        // Hands the name to BitmapHelperQN.display_photo for the view; a null or empty name does
        // nothing, and both callbacks only log.
        BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
        BitmapUtils m_bitmapUtils = new BitmapUtils(context);
        if (aName != null && !"".equals(aName)) {
            BitmapHelperQN.display_photo(imageView, aName, context, displayConfig, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    Logger.d("DEBUG_TANG","===downLoadImgfromQeeNiu completed..");
                    Logger.EmtyViewBugMessage("downLoadImgfromQeeNiu over");
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    Logger.d("DEBUG_TANG","===downLoadImgfromQeeNiu failed.."+s);
                }
            });
        }
    }

    /**
     * Receives null when no tip was found for the position.
     */
    public interface OnItemCompleteListener{
        void onComplete(PromotionTip item);
    }

    /**
     * Receives the list passed to the update call, after its time fields were scaled.
     */
    public interface OnArrayCompleteListener{
        void onComplete(List aSource);
    }
}
