/*
 * Shows a full-width popup with three text options taken from the constructor arguments, all drawn
 * in one text color from the ThemeUtil unit for this class. Every view reports to the single
 * clickListener. Tapping an option calls the matching method on the registered
 * MultipleOnclickItemListener, if one is set, and then dismisses the popup. Tapping the outside
 * area only dismisses it. The listener may be registered after construction, because clickListener
 * reads _Listener at click time.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class MultipleDialog extends PopupWindow {

    private View _rootView;

    private MultipleOnclickItemListener _Listener;

    /**
     * clickListener is a field initializer, so it is already assigned when this constructor body
     * registers it on the views.
     */
    public MultipleDialog(Activity context, String _content1, String _content2, String _content3, boolean isTop) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.multplepopwindow_anim_style);
        _rootView = LayoutInflater.from(context).inflate(R.layout.select_credittype_dialog, null);
        themeUnit = new ThemeUtil("MultipleDialog").getUnit();

        _rootView.findViewById(R.id.content1).setOnClickListener(clickListener);
        ((TextView)_rootView.findViewById(R.id.content1)).setTextColor(themeUnit.findIntColorByKey("credit_type_dialog_txt"));
        _rootView.findViewById(R.id.content2).setOnClickListener(clickListener);
        ((TextView)_rootView.findViewById(R.id.content2)).setTextColor(themeUnit.findIntColorByKey("credit_type_dialog_txt"));
        _rootView.findViewById(R.id.content3).setOnClickListener(clickListener);
        ((TextView)_rootView.findViewById(R.id.content3)).setTextColor(themeUnit.findIntColorByKey("credit_type_dialog_txt"));
        _rootView.findViewById(R.id.multiple_outside).setOnClickListener(clickListener);

        ((TextView)_rootView.findViewById(R.id.content1)).setText(_content1);
        ((TextView)_rootView.findViewById(R.id.content2)).setText(_content2);
        ((TextView)_rootView.findViewById(R.id.content3)).setText(_content3);

        // A color value of 0 is fully transparent, so only the inflated layout itself is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        // 设置弹出窗体的布局
        this.setContentView(_rootView);
    }

    /**
     * Declared below the constructor but assigned inside it, before any color is read from it.
     */
    private ThemeUtil.ViewThemeUnit themeUnit;

    public void setMultipleOnclickItemListener(MultipleOnclickItemListener listener){
        this._Listener = listener;
    }

    /**
     * Dispatches on the view id. Every branch dismisses, so a tap always closes the popup, whether
     * or not a listener is registered.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.multiple_outside:
                    MultipleDialog.this.dismiss();
                    break;
                case R.id.content1:
                    if (_Listener != null) {
                        _Listener.onPreferencesClick();
                    }
                    MultipleDialog.this.dismiss();
                    break;
                case R.id.content2:
                    if (_Listener != null) {
                        _Listener.onSecondoptionClick();
                    }
                    MultipleDialog.this.dismiss();
                    break;
                case R.id.content3:
                    if (_Listener != null) {
                        _Listener.onThirdoptionClick();
                    }
                    MultipleDialog.this.dismiss();
                    break;
            }
        }
    };

    /**
     * onPreferencesClick answers the first option (content1), onSecondoptionClick the second and
     * onThirdoptionClick the third.
     */
    public interface MultipleOnclickItemListener {
        void onPreferencesClick();
        void onSecondoptionClick();
        void onThirdoptionClick();
    }

}
