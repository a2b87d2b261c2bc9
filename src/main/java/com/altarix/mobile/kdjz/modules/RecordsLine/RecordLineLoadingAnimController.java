/*
 * Shows a loading overlay that plays an animated GIF from the app's assets through Fresco, with a
 * whole-number percentage beside it. The constructor looks up the overlay, GIF view and percent
 * text in the activity's current layout, so that layout must already be set when it runs. It also
 * gives the GIF view its Fresco controller once. playGif and stopGif then reach the animation
 * through that controller, and showGifView and hideGifView only toggle visibility.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class RecordLineLoadingAnimController {

    private static final String GIF_PATH = "asset:///login_loading.gif";
    private SimpleDraweeView gifView;
    private TextView precent;
    private Activity activity;
    private View AnimLayout;

    public RecordLineLoadingAnimController(Activity activity) {
        this.activity = activity;
        AnimLayout = activity.findViewById(R.id.loading_anim_layout);
        // Setting any click listener makes the overlay clickable, so taps on it stop here and do
        // not reach the views underneath.
        AnimLayout.setOnClickListener(new OnAClickListenerQN(){
            @Override
            public void onClickQN(View v) {
                //拦截点击事件，点击进度时间不起作用。
            }
        });
        gifView = (SimpleDraweeView) activity.findViewById(R.id.gif_view);
        precent = (TextView) activity.findViewById(R.id.gif_anim_precent);

        //"asset:///" 前缀中间必须是3个 /
        Uri uri = Uri.parse(GIF_PATH);

        // With auto-play on, the GIF starts animating as soon as Fresco has decoded it; playGif
        // and stopGif later act on the same Animatable.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true);
        // 可添加监听
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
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
        });
        DraweeController draweeController = controller.build();
        gifView.setController(draweeController);
    }

    public void playGif() {
        Animatable anim = getControllerAnimatable();
        if (anim != null) {
            anim.start();
        }
    }

    public void stopGif() {
        Animatable anim = getControllerAnimatable();
        if (anim != null) {
            anim.stop();
        }
    }

    /**
     * Converts a 0–1 fraction to an integer percent, truncating: 0.456 shows "45", 0.999 shows
     * "99", and 1.3 is first clamped to 1 and shows "100".
     */
    public void setPrecent(float percentf){
        if(activity==null||precent==null)return;
        if(percentf>1)percentf=1;
        precent.setText(String.valueOf((int)(percentf*100)));
    }

    /**
     * The outer layout is made visible as well as the GIF view, so the overlay that swallows
     * clicks appears together with the animation.
     */
    public void showGifView() {
        if (activity == null || gifView == null) return;
        AnimLayout.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.VISIBLE);
    }

    public void hideGifView() {
        if (activity == null || gifView == null) return;
        gifView.setVisibility(View.GONE);
        AnimLayout.setVisibility(View.GONE);
    }

    /**
     * Returns null when the activity, the view or its controller is missing, or when the
     * controller has no Animatable yet; playGif and stopGif then do nothing.
     */
    private Animatable getControllerAnimatable() {
        if (activity == null || gifView == null || gifView.getController() == null) return null;
        return gifView.getController().getAnimatable();
    }
}
