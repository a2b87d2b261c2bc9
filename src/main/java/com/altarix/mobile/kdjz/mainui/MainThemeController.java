/*
 * Downloads theme zip packages and background images through a one-thread ThinDownloadManager,
 * unpacks finished theme zips on a SQL task thread and records the installed version in the
 * database. Event-bus messages drive it: DownLoadThemeEvent starts one download,
 * OnThemeDataUpdateComplete scans stored themes for newer versions, upDateThemeEvent refreshes
 * background data, and AppDestroyEvent cancels downloads and unregisters. Progress and results go
 * back out as onThemeDownLoading and onThemeDownLoadComplete events, with DownloadIdMap turning
 * download ids into theme ids. Theme paths are checked to stay under the app's theme directory
 * before a download is queued and before unzipping.
 */
package com.altarix.mobile.kdjz.mainui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseGetRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Request.AndroidThemeRequset;
import com.altarix.mobile.kdjz.Request.BgLoadPostRequest;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Background.BackgroundManager;
import com.altarix.mobile.kdjz.common.Events.AppDestroyEvent;
import com.altarix.mobile.kdjz.common.Events.DownLoadBGEvent;
import com.altarix.mobile.kdjz.common.Events.DownLoadThemeEvent;
import com.altarix.mobile.kdjz.common.Events.onThemeDownLoadComplete;
import com.altarix.mobile.kdjz.common.Events.onThemeDownLoading;
import com.altarix.mobile.kdjz.common.Events.upDateThemeEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnThemeDataUpdateComplete;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class MainThemeController {
    /**
     * Thread count passed to ThinDownloadManager, so downloads run one at a time.
     */
    private static final int THREAD_COUNT = 1;
    private Context mContext;
    private static final String   BG_URL = "http://assets.example/image/background/hd/";
    /**
     * Maps the id returned by the download manager to the theme id; filled in AddDownLoadThemeTask
     * and read in its listener callbacks.
     */
    private HashMap<Integer,Long> DownloadIdMap;

    private ThinDownloadManager mDownloadManager;

    /**
     * Registers with the event bus at construction, so the subscriber methods are live as soon as
     * the object exists.
     */
    public MainThemeController(Context context) {

        EventCenter.register(this);
        DownloadIdMap = new HashMap<>();
        this.mContext = context;
        mDownloadManager = new ThinDownloadManager(THREAD_COUNT);
    }



    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDestry(AppDestroyEvent event){
        EventCenter.unRegister(this);
        mDownloadManager.cancelAll();
        mDownloadManager = null;
        mContext=null;

    }

    @Subscribe
    public void DownLoadThemeZip(DownLoadThemeEvent event){
        String url=event.mDownloadUrl;
        String  mVersion=event.mVersion;
        long mThemeid=event.mThemeId;
        // Rejects a non-positive id or an empty version or URL, reporting failure with the given
        // theme id.
        if (mThemeid<=0||TextUtils.isEmpty(mVersion)||TextUtils.isEmpty(url)){
            EventCenter.post(new onThemeDownLoadComplete(false,mThemeid,"主题信息错误"));
            return;
        }
        // Null means the built path would leave the theme directory.
        String savePath = themeFilePath(mThemeid, mVersion, url);
        if (savePath == null) {
            EventCenter.post(new onThemeDownLoadComplete(false,mThemeid,"主题信息错误"));
            return;
        }
        AddDownLoadThemeTask(mThemeid,savePath,url,null);
    }

    /**
     * Builds APP_DATA_PATH/theme/<id>/<version>/<last URL segment>, creating the directory as a
     * side effect; e.g. id 5, version "1.2.0", URL ending "/blue.zip" gives
     * .../theme/5/1.2.0/blue.zip. Returns null if either path resolves outside the theme
     * directory, as with a version like "../x".
     */
    public static   String themeFilePath(long themeId,String  themeVersion,String zipUrl){
        String savePath = Helper.APP_DATA_PATH +"/theme" +"/"+themeId+ "/" + themeVersion + "/";
        // split drops trailing empty strings, so a URL ending in "/" yields its last non-empty
        // segment as the file name.
        String[] tmp=zipUrl.split("/");
        String fileName=tmp[tmp.length-1];
        if (!isInsideThemeDir(savePath) || !isInsideThemeDir(savePath + fileName)) {
            return null;
        }
        File t_file = new File(savePath);
        if(!t_file.exists()) {
            t_file.mkdirs();
        }
        savePath=savePath+fileName;
        return  savePath;
    }

    /**
     * Canonical paths resolve ".." and symlinks; the trailing separator keeps a sibling such as
     * ".../theme2" from matching. An IOException counts as outside.
     */
    private static boolean isInsideThemeDir(String path) {
        try {
            String base = new File(Helper.APP_DATA_PATH + "/theme").getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the local file and remote URL from the background's name, adding ".jpg" to both.
     */
    private void DownLoadBG(DownLoadBGEvent event){
         String bgName=ResManager.getPictureBgLocalPath(event.mBGId);
         String savePath = Helper.APP_DATA_PATH +"/image/background"+"/"+"hd"+"/"+bgName;
         String downloadurl=BG_URL+bgName+".jpg";
         savePath=savePath+".jpg";
         AddDownLoadBGTask(savePath,downloadurl);
    }

    /**
     * Background results are only logged; no event is posted.
     */
    private void AddDownLoadBGTask(String savePath,String  downloadUrl){
        Uri downloadUri = Uri.parse(downloadUrl);
        Uri destinationUri = Uri.parse(savePath);
         Logger.d("Theme","start download "+downloadUrl);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        Logger.d("Theme","壁纸 下载成功  id:"+id+" downloaded");

                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        Logger.e("Theme","壁纸 onDownloadFailed "+id+"error:"+errorMessage);
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                      Logger.d("Theme",id+"壁纸 progress:"+progress);
                    }
                });
        mDownloadManager.add(downloadRequest);
    }




    /**
     * listener may be null; the result is reported both to it and on the bus as
     * onThemeDownLoadComplete.
     */
    public void AddDownLoadThemeTask(long themeId,String savePath,String  downloadUrl, final VersionUpdateThemeListener listener) {

        Uri downloadUri = Uri.parse(downloadUrl);
        Uri destinationUri = Uri.parse(savePath);
        Logger.e("Theme", "start download " + downloadUrl);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(new DownloadStatusListener() {

                    @Override
                    public void onDownloadComplete(final int id) {
                        Logger.e("Theme", " 下载成功  id:" + String.valueOf(DownloadIdMap.get(id)) + " downloaded");

                        // Unzipping reads and writes the database and disk, so it runs as a single
                        // SQL task instead of in the download callback.
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            boolean isUnZipSuccess ;
                            @Override
                            public void runOperate() throws Exception {
                                isUnZipSuccess=unZipTheme(DownloadIdMap.get(id));
                            }

                            @Override
                            public void onOperatedEnd(Exception e) {
                                if (listener!=null)
                                listener.themeUpdateComplete(isUnZipSuccess);
                                // The message is empty on success and an unzip error text
                                // otherwise.
                                EventCenter.post(new onThemeDownLoadComplete(isUnZipSuccess, DownloadIdMap.get(id), isUnZipSuccess?"":"解压文件失败"));
                            }
                        });

                    }

                    @Override
                    public void onDownloadFailed(final int id, int errorCode, String errorMessage) {
                        Logger.e("Theme", "onDownloadFailed " + String.valueOf(DownloadIdMap.get(id)) + "error:" + errorMessage);
                        if (listener!=null)
                            listener.themeUpdateComplete(false);
                        EventCenter.post(new onThemeDownLoadComplete(false,DownloadIdMap.get(id),errorMessage));
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                        Logger.e("Theme", String.valueOf(DownloadIdMap.get(id)) + "progress:" + progress);
                        EventCenter.post(new onThemeDownLoading(progress,DownloadIdMap.get(id)));
                    }
                });
        // The id returned by add becomes the key the callbacks use to find the theme.
        int  downloadId=mDownloadManager.add(downloadRequest);
        DownloadIdMap.put(downloadId,themeId);
    }

   //解压完主题文件
   private boolean unZipTheme(long themeId){
       boolean isSuccess=false;
       final Theme theme= (Theme) DataCenter.findFirst_db(Selector.from(Theme.class).where("theme_id","=",themeId));
       String[] tmp=theme.getZip_url().split("/");
       String fileName=tmp[tmp.length-1];
       File file=new File(Helper.APP_DATA_PATH+"/theme"+"/"+theme.getTheme_id()+"/"+theme.getVersion()+"/"+fileName);
       if (!isInsideThemeDir(Helper.APP_DATA_PATH+"/theme"+"/"+theme.getTheme_id()+"/"+theme.getVersion()+"/")
               || !isInsideThemeDir(file.getPath())) {
           return isSuccess;
       }

       try {
           Helper.unZipFiles(file,Helper.APP_DATA_PATH+"/theme"+"/"+theme.getTheme_id()+"/"+theme.getVersion()+"/");
          String bgName=ResManager.getPictureBgLocalPath(theme.getBackground_id());
          ThemeUtil.ZipHDBG2Imgfile(theme.getTheme_id(),theme.getVersion(),bgName);
       } catch (IOException e) {
           e.printStackTrace();
           return isSuccess;
       }
       // local_version marks the installed package; upDataThemeZip compares against it.
       theme.setLocal_version(theme.getVersion());
       DataCenter.update_db_im(theme);
       return true;
   }

    @Subscribe
    public void updataTheme(upDateThemeEvent event){
        // The request's first result is the background XML string; it is saved and then a theme
        // request is issued.
        new BgLoadPostRequest(mContext, new BaseGetRequest.onRequestEnd() {
            @Override
            public void onEnd(List alist) {
                if (alist == null || alist.size() == 0) {
                    return;
                }
                final String result = (String)alist.get(0);
                if (!TextUtils.isEmpty(result)){
                    BackgroundManager.saveXml(mContext,result.getBytes());
                    new AndroidThemeRequset(mContext,null);
                }
            }
        });
    }


    @Subscribe
    public void upDataThemeZip(OnThemeDataUpdateComplete event){
       List<Theme> themeList= DataCenter.findAll_db(Selector.from(Theme.class));
        if (themeList==null||themeList.size()==0)
            return;
       for (final Theme theme:themeList){
           // Default themes are never downloaded here.
           if (isDefaultThemeId(theme.getTheme_id()))
               continue;
           // Only themes that already have a local version different from the server version are
           // checked; a theme with no local version is skipped.
           if (!TextUtils.isEmpty(theme.getLocal_version())&&!theme.getVersion().equals(theme.getLocal_version())){

               // Versions are compared part by part as integers, a missing part counting as 0.
               // For example, "1.2.0" against a local "1.1.9" compares 2 with 1, so the theme is
               // downloaded.
               String[] version=theme.getVersion().split("\\.");
               String[] localVersion=theme.getLocal_version().split("\\.");
               try {
                   int cmp=0;
                   for (int i=0;cmp==0&&i<Math.max(version.length,localVersion.length);i++){
                       int versionCode = i<version.length?Integer.valueOf(version[i]):0;
                       int localVersionCode=i<localVersion.length?Integer.valueOf(localVersion[i]):0;
                       cmp=localVersionCode>versionCode?1:(localVersionCode<versionCode?-1:0);
                   }
                   // cmp of zero or more means the local copy is equal or newer; e.g. "1.10"
                   // against local "1.9" compares 10 with 9, gives -1 and downloads.
                   if (cmp >=0)
                       continue;
               } catch (Exception e) {
                   // A non-numeric part makes valueOf throw, and the theme row is deleted.
                   DataCenter.delete_db_real(theme);
                   Logger.e(e);
                   Logger.i("Theme", "主题数据出错 删除");
                   continue;
               }

               // A null path means the theme's data would leave the theme directory, so that theme
               // is skipped.
               String savePath = themeFilePath(theme.getTheme_id(), theme.getVersion(), theme.getZip_url());
               if (savePath == null)
                   continue;
               // On success the listener saves local_version again, on top of the save done in
               // unZipTheme.
               AddDownLoadThemeTask(theme.getTheme_id(),savePath, theme.getZip_url(), new VersionUpdateThemeListener() {
                   @Override
                   public void themeUpdateComplete(boolean isSuccess) {
                       if (isSuccess){
                           theme.setLocal_version(theme.getVersion());
                           DataCenter.update_db(theme);
                       }
                   }
               });
           }
       }
    }

    public static boolean isDefaultThemeId(long themeId) {
       return ThemeUtil.isDefaultThemeId(themeId);
    }

    /**
     * 校验主题版本是否可以用
     */
    public static boolean isAllowUseTheme(String version){
        boolean isAllow=false;
        if (TextUtils.isEmpty(version))
            isAllow=false;
        else {
            String[] ver = version.split("\\.");
            String[] appVer = Helper.getVersion().split("\\.");
            if (ver.length == 3 && appVer.length==3 && ver[0].equals(appVer[0]) &&
                    ver[1].equals(appVer[1])) {
                isAllow=true;
            }
        }
        return isAllow;
    }

    /**
     * 校验默认主题是否需要更新
     */
    public static boolean isNeedUpdateDefaultThemeZip(String version){
        // Any string difference from the app version, null included, means an update is needed.
        if (Helper.getVersion().equals(version))
            return false;
        else
            return true;
    }


    /**
     * Called once per theme download with the unzip result, or false if the download failed.
     */
    public static interface VersionUpdateThemeListener{
        public void themeUpdateComplete(boolean isSuccess);
    }
}
