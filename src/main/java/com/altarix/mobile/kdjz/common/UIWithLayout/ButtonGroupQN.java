/*
 * Groups ButtonQN views so that, in single mode, clicking one deselects the rest. It records the
 * selected index and forwards clicks to one group listener. It also fans long-press events out to
 * every button: a long press shows each button's long-press views, and a module long click closes
 * them before calling the outside listener.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.view.View;

import com.altarix.mobile.kdjz.UIComponents.OnButtonGroupChangeListener;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;

public class ButtonGroupQN {
    // 按钮组
    // 作用：
//    1. 按钮cookies 1-n
//    2. 按钮cookies 当前选中的按钮
//    3. 按钮们的切换逻辑控制
//            4. 按钮的切换事件外露

    // 内部按钮
    // 1. 事件绑定，按钮调用
    OnAClickListenerQN lsner;
    /**
     * Each button's position in this list equals the indexInGroup that addButton gave it, until
     * clear.
     */
    public ArrayList<ButtonQN> btns;
    // 内部外露
    public int numBtn = 0;
    public int indexCurrentSelectBtn = -1;
    public Boolean isSingle = true;
    public OnButtonGroupChangeListener mLsner;
    private Context ctx;
    public View.OnLongClickListener mLongModuleClickListener;

    public ButtonGroupQN(Context ctx) {
        // cookies init
        btns = new ArrayList<ButtonQN>();


        // event lsner
        lsner = new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // Deselection only runs once some index is already set, and it skips the clicked
                // button itself.
                if (indexCurrentSelectBtn != -1 && isSingle) {
                    for (int i = 0; i < btns.size(); i++) {
                        if (btns.get(i).indexInGroup != ((ButtonQN) v).indexInGroup)
                            btns.get(i).setSelectInGroup(false);
                    }
                }
                indexCurrentSelectBtn = ((ButtonQN) v).indexInGroup;
                if (mLsner != null) {
                    mLsner.onClick(v);
                }


            }
        };
    }

    public void addButton(ButtonQN btn) {

        // Indices are handed out in order from 0. After clear, numbering restarts at 0.
        btn.indexInGroup = numBtn++;
        btn.isAddedByButtonGroup = true;
        btn.addClickEventListener(lsner);
        btn.addLongModuleClickEventListener(longModuleClickLisntener);
        btn.setOnLongEventListener(longListener);
        btns.add(btn);
    }

    /**
     * Returns false, so the long click is not marked consumed. The outside listener is only called
     * for a non-null view.
     */
    public View.OnLongClickListener longModuleClickLisntener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            for (int i = 0; i < btns.size(); i++) {
                btns.get(i).closeLongPressedViews();
            }

            if (mLongModuleClickListener != null && null != view) {
                mLongModuleClickListener.onLongClick(view);
            }

            return false;
        }
    };

    /**
     * A long press on any one button shows the long-press views on all buttons in the group.
     */
    View.OnLongClickListener longListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            for (int i = 0; i < btns.size(); i++) {
                btns.get(i).showLongPressedViews();
            }
            return false;
        }
    };

    /**
     * With nothing selected the index is -1, and ArrayList.get throws IndexOutOfBoundsException.
     */
    public ButtonQN getButtonSelected() {
        return btns.get(indexCurrentSelectBtn);
    }

    /**
     * Resets the counters and empties the list. The removed buttons keep the listeners that were
     * attached to them.
     */
    public void clear() {
        numBtn = 0;
        indexCurrentSelectBtn = -1;
        int size = btns.size();
        for (int i = 0; i < size; i++) {
            btns.remove(0);
        }
    }

    public int numBtns() {
        return btns.size();
    }

    /**
     * The index is stored even when the group is empty. Otherwise the button is marked selected
     * and the normal click path runs, which deselects the others and notifies the group listener.
     * An index outside 0..size-1 throws.
     */
    public void setSelectUnit(int aIndex) {
        this.indexCurrentSelectBtn = aIndex;
        if (btns.size() == 0) {
            return;
        }
        btns.get(aIndex).setSelectInGroup(true);

        lsner.onClick(btns.get(aIndex));
    }

    /**
     * 设置长按事件
     *
     * @param aLsner
     */
    public void setOnLongModuleClickListener(View.OnLongClickListener aLsner) {
        mLongModuleClickListener = aLsner;
    }

    /**
     * 设置单击监听
     *
     * @param aLsner
     */
    public void setOnClickListener(OnButtonGroupChangeListener aLsner) {
        mLsner = aLsner;
    }
}
