package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

/**
 * A button of a ButtonGroupQN. A click selects it and reports it to the group; a long press
 * reports it to the group's long-press handler, which puts every button of the group into the
 * long-pressed state. In that state a click goes to the long-module listener instead.
 */
public class ButtonQN extends Button {

    /** Set by ButtonGroupQN.addButton. */
    public int indexInGroup = -1;
    public boolean isAddedByButtonGroup = false;

    private OnAClickListenerQN mClickListener;
    private View.OnLongClickListener mLongModuleClickListener;
    private View.OnLongClickListener mLongListener;
    private boolean mIsLongPressedShown = false;

    public ButtonQN(Context context) {
        this(context, null);
    }

    public ButtonQN(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonQN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLongPressedShown) {
                    if (mLongModuleClickListener != null) {
                        mLongModuleClickListener.onLongClick(ButtonQN.this);
                    }
                    return;
                }
                setSelectInGroup(true);
                if (mClickListener != null) {
                    mClickListener.onClick(ButtonQN.this);
                }
            }
        });
        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongListener != null) {
                    mLongListener.onLongClick(ButtonQN.this);
                    return true;
                }
                return false;
            }
        });
    }

    public void setSelectInGroup(boolean select) {
        setSelected(select);
    }

    public void addClickEventListener(OnAClickListenerQN listener) {
        mClickListener = listener;
    }

    public void addLongModuleClickEventListener(View.OnLongClickListener listener) {
        mLongModuleClickListener = listener;
    }

    public void setOnLongEventListener(View.OnLongClickListener listener) {
        mLongListener = listener;
    }

    public void showLongPressedViews() {
        mIsLongPressedShown = true;
        setActivated(true);
    }

    public void closeLongPressedViews() {
        mIsLongPressedShown = false;
        setActivated(false);
    }
}
