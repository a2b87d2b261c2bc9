/*
 * A full-screen dialog that plays an animated GIF from the app's assets through Fresco. The
 * constructor inflates the layout, sizes the window to the display and attaches a Drawee
 * controller with auto-play on, so the animation starts once the image loads. PlayGif and StopGif
 * fetch the controller's Animatable and start or stop it. They do nothing while no animation is
 * available yet.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.R;

/**
 * 登录欢迎页面-自定义对话框扩展
 * 内置了gif播放控制
 */
public class LoadingAnimDialog extends BaseDialog {
    private SimpleDraweeView gifView; //gif显示容器
    /**
     * gif图片路径
     * 放在assets目录下面
     * */
    private static final String GIF_PATH = "asset:///login_loading.gif";

    public LoadingAnimDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // The layout must be set before initGifView, which looks up gif_view in it.
        this.setContentView(R.layout.loading_anim_loyout);
        //窗口自适应
        getWindow().setLayout(Controller.getDisplayWidth(context), Controller.getDisplayHeight(context));

        initGifView();
    }

    /**
     * gif控件的初始化
     */
    private  void initGifView() {
        gifView = (SimpleDraweeView) findViewById(R.id.gif_view);
            //1.控制器
            PipelineDraweeControllerBuilder controller;
            //2.动态加载图像资源
            Uri uri = Uri.parse(GIF_PATH);
            //3.设置控制器(是否自动播放，监听事件等)
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true);
            //4.构建控制器的监听器
            DraweeController gifController = controller.setControllerListener(new BaseControllerListener<ImageInfo>() {

                // Every callback only delegates to the base listener, so the listener adds no
                // behaviour of its own.
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                }
            }).build();
            //5.设置控制器
            gifView.setController(gifController);
    }

    /**
     * Returns null when the view or its controller is missing, and also while Fresco has not
     * finished loading the image, so callers must check the result.
     */
    private Animatable getControllerAnimatable(){
        if(gifView != null && gifView.getController() != null){
            return gifView.getController().getAnimatable();
        }
        return null;
    }

    /**
     * 需要进度条动画效果时请在此完成
     * @param f
     */
    public void updateProcess(float f){

    }

    /**
     * 开始播放
     */
    public void PlayGif(){
        Animatable animatable = getControllerAnimatable();
        if(animatable != null){
            animatable.start();
        }
    }

    /**
     * 停止播放
     */
    public void StopGif(){
        Animatable animatable = getControllerAnimatable();
        if(animatable != null){
            animatable.stop();
        }
    }
}
