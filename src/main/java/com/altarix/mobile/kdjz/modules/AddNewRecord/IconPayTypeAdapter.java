/*
 * Drives a reorderable grid of category icons. Positions before noRecordIndex are real categories,
 * and the position at noRecordIndex and every later position render as one shared edit button.
 * getView builds or rebinds each cell and tags it with a UnitHolder whose tag marks it as a
 * category unit, the edit button or a blank placeholder; that tag decides whether a recycled view
 * can be rebound. Edit mode shows delete buttons and makes category cells wobble, and every
 * running wobble is kept in animators so leaving edit mode can stop them all. The plus and delete
 * listeners must be set before the views that use them are first built.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DynmaicGridView.BaseDynamicGridAdapter;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示支出收入分类的adapter
 */
public class IconPayTypeAdapter extends BaseDynamicGridAdapter {
    /**
     * Theme source for the text colour and alpha of category names and of the edit button.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("IconPayTypeAdapter").getUnit();

    private OnAClickListenerQN btnDeleteListener;
    private View btnPlus;
    private OnAClickListenerQN btnPlusClk;
    /**
     * Set by UpdateUI and cleared as soon as the base notifyDataSetChanged returns, so it is true
     * only during that call.
     */
    private boolean isUpdateUI = false;
    public boolean isDestroy = false;
    public boolean isFirstTime = true;
    public boolean isEditMode = false;
    /**
     * Category cell views: getView adds each one it inflates and removes a recycled unit that
     * becomes the edit button.
     */
    public ArrayList<View> iconTypes = new ArrayList<>();

    /**
     * Running wobble animations, at most one per cell after rebinding; kept so
     * setIsEditMode(false) and rebinding can cancel them.
     */
    List<ObjectAnimator> animators = new ArrayList<>();

    protected IconPayTypeAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        isDestroy = false;
    }

    public void UpdateUI(boolean isUpdateUI) {
        this.isUpdateUI = isUpdateUI;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Any refresh after construction marks the adapter as past its first display.
        isFirstTime = false;
        super.notifyDataSetChanged();
        if (isUpdateUI) {
            isUpdateUI = false;
        }
    }

    /**
     * 设置有记录的分类与无记录的分类的分隔位置
     *
     * @param aNoRecordIndex
     */
    public void setNoRecordIndex(int aNoRecordIndex) {
        Logger.d("icondebug", "setNoRecordIndex   index "+aNoRecordIndex);
        this.noRecordIndex = aNoRecordIndex;
    }

    public void setIsEditMode(boolean aIsEditMode) {
        this.isEditMode = aIsEditMode;

        // Turning edit mode on only sets the flag, and wobbles start when getView next creates or
        // rebinds a category cell. Turning it off cancels every wobble and puts each view back to
        // zero rotation.
        if (!isEditMode) {
            for (ObjectAnimator wobbleAnimator : animators) {
                wobbleAnimator.cancel();
                ((View) wobbleAnimator.getTarget()).setRotation(0f);
            }
            animators.clear();
        }
    }

    private int noRecordIndex;

    @Override
    public int getItemViewType(int position) {
        int type;
        // Type 0 is a category, type 1 the edit button at noRecordIndex, type 2 anything after it;
        // with noRecordIndex 5, positions 0 to 4 give 0, 5 gives 1 and 6 gives 2.
        if (position == noRecordIndex) {
            type = 1;
        } else if (position > noRecordIndex) {
            type = 2;
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public boolean canReorder(int position) {
        // Only category cells can be dragged; the edit button and later positions stay fixed.
        if (position < noRecordIndex) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                RecordType rt = (RecordType) getItem(position);
                v = createPayTypeUnitFromLayout(rt);
                iconTypes.add(v);
            } else {
                // Every non-category position gets the same btnPlus view, and convertView is
                // ignored for these.
                v = getIconEdit(convertView);
            }
        } else {
            if (getItemViewType(position) == 0) {
                RecordType rt = (RecordType) getItem(position);


                // The placeholder from getFakeRecordData has id -1, and a recycled view for it is
                // returned unchanged.
                if (rt.getId() != -1) {
                    UnitHolder holder = (UnitHolder) convertView.getTag();
                    // The shared edit button cannot be turned into a category cell, so a new cell
                    // is inflated instead of rebinding it.
                    if (holder.tag.equals("add")) {
                        //如果原先是编辑按钮，则现在是分类的条目
                        v = createPayTypeUnitFromLayout(rt);
                        iconTypes.add(v);
                    } else {
                        updateUnitFromLayout(convertView, rt);
                        v = convertView;
                    }
                } else {
                    v = convertView;
                }
            } else {
                UnitHolder holder = (UnitHolder) convertView.getTag();
                // A recycled category cell leaving the category range is dropped from iconTypes
                // before the edit button is returned in its place.
                if (holder.tag.equals("unit")) {
                    iconTypes.remove(convertView);
                }
                v = getIconEdit(convertView);
            }
        }

        return v;
    }

    /**
     * 为了占位向后，添加一个白色的组件
     *
     * @param convertView
     * @return
     */
    public View getIconWhite(View convertView) {
        // Builds a blank cell from a fake record with all four child views invisible, so it keeps
        // a cell's size; a non-null convertView is returned as given.
        if (convertView == null) {


            convertView = createPayTypeUnitFromLayout(getFakeRecordData());
            UnitHolder holder = new UnitHolder();
            holder.tag = "white";
            convertView.setTag(holder);
            convertView.findViewById(R.id.jiyibi_paytype_unit_img).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.jiyibi_paytype_unit_img_faceicon).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.jiyibi_paytype_unit_txt).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.jiyibi_paytype_unit_btn_delete).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 设置下加号的监听事件
     *
     * @param aBtnClickListener
     */
    public void setBtnPlusListner(OnAClickListenerQN aBtnClickListener) {
        btnPlusClk = aBtnClickListener;
    }

    /**
     * 取得编辑按钮
     *
     * @param convertView
     * @return
     */
    public View getIconEdit(View convertView) {
        // Built once and reused, so btnPlusClk is read only here; a listener set after the first
        // call does not reach the existing button.
        if (btnPlus == null) {
            btnPlus = addIconEditType();
            btnPlus.setOnClickListener(btnPlusClk);
            UnitHolder holder = new UnitHolder();
            holder.tag = "add";
            btnPlus.setTag(holder);
        }
        return btnPlus;
    }


    /**
     * Per-cell view references and the bound record; tag is "unit", "add" or "white".
     */
    public class UnitHolder {
        private ImageView img;
        private ImageView imgDelete;
        private TextView txt;
        private TextView textFaceIcon;
        RecordType data;
        private String tag = "";//unit,add,white

    }

    /***
     * convertview只是界面的Cache，其中的数据不一定是当前要显示的数据，所以需要清空
     *
     * @param converview
     */
    public void cleanUnit(View converview) {
        // Clears the image, hides the text, face icon and delete button, and empties the tag, so
        // the tag checks in getView match neither "unit" nor "add".
        UnitHolder holder = (UnitHolder) converview.getTag();
        holder.img.setImageBitmap(null);
        holder.textFaceIcon.setVisibility(View.GONE);
        holder.txt.setVisibility(View.GONE);
        holder.imgDelete.setVisibility(View.GONE);
        holder.data = null;
        holder.tag = "";
    }

    public void updateUnitFromLayout(View converview, RecordType aType) {
        AddNewRecordActivity.logTimeCost("updateUnitFromLayout");
        UnitHolder holder = (UnitHolder) converview.getTag();
        // Holders made by getIconEdit and getIconWhite hold no view references, so such views are
        // only logged here and left as they are.
        if (holder.img == null) {
            Logger.e("IconPayTypeAdapter", "RecordType:" + aType.getTypeDesc() + " holder 为空");
        } else {

            holder.img.setImageResource(ResManager.getPayTypeIconResId(aType.getImgSrcId()).drawableId);
            AddNewRecordActivity.logTimeCost("updateUnitFromLayout setImage");
            holder.img.setVisibility(View.VISIBLE);
            holder.textFaceIcon.setVisibility(View.GONE);
            holder.txt.setText(aType.getTypeDesc());
            holder.imgDelete.setTag(aType);
            // Returning false leaves touches unconsumed, so the click listener set at inflation
            // still handles them.
            holder.imgDelete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            holder.imgDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

            holder.data = aType;
            holder.tag = "unit";

            if (isEditMode) {
                // Walks backwards so removing an entry does not skip the next; any wobble already
                // on this view is cancelled first, so rebinding never stacks two on one view.
                for (int i = animators.size() - 1; i >= 0; i--) {
                    if (animators.get(i).getTarget() == converview) {
                        animators.remove(i).cancel();
                    }
                }
                ObjectAnimator animator = createBaseWobble(converview);
                // Rotation swings between 2 and -2 degrees.
                animator.setFloatValues(2.0f, -2.0f);
                animator.start();
                animators.add(animator);


            }
            AddNewRecordActivity.logTimeCost("updateUnitFromLayout end");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ObjectAnimator createBaseWobble(final View v) {
        // The view draws in a software layer while wobbling; the end listener turns the layer off
        // again, and cancel also reaches onAnimationEnd.
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ObjectAnimator animator = new ObjectAnimator();
        // Each swing lasts 150 ms and reverses forever, so the animation only ends through cancel.
        animator.setDuration(150);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setPropertyName("rotation");
        animator.setTarget(v);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);

            }
        });
        return animator;
    }

    public View createPayTypeUnitFromLayout(RecordType aType) {
        View view = View.inflate(getContext(), R.layout.paytype_unit, null);
        ImageView img = (ImageView) view.findViewById(R.id.jiyibi_paytype_unit_img);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setImageResource(ResManager.getPayTypeIconResId(aType.getImgSrcId()).drawableId);

        TextView txt = (TextView) view.findViewById(R.id.jiyibi_paytype_unit_txt);
        txt.setTextColor(viewThemeUnit.findIntColorByKey("jiyibi_typesview_typename"));
        txt.setAlpha(viewThemeUnit.findAlphaByKey("jiyibi_typesview_typename"));

        txt.setText(aType.getTypeDesc());
        ImageView imgLongPres = (ImageView) view.findViewById(R.id.jiyibi_paytype_unit_btn_delete);
        imgLongPres.setTag(aType);
        // The delete listener set at this moment is captured, so setBtnDeleteListener must come
        // before cells are built; the record stored as the tag tells the listener which category
        // to delete.
        imgLongPres.setOnClickListener(btnDeleteListener);

        // Outside edit mode the delete button keeps the visibility the layout gives it.
        if (isEditMode) {
            imgLongPres.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

            ObjectAnimator animator = createBaseWobble(view);
            animator.setFloatValues(2.0f, -2.0f);
            animator.start();
            animators.add(animator);
        }
        UnitHolder holder = new UnitHolder();
        holder.img = img;
        holder.txt = txt;
        holder.imgDelete = imgLongPres;
        holder.textFaceIcon = (TextView) view.findViewById(R.id.jiyibi_paytype_unit_img_faceicon);
        holder.data = aType;
        holder.tag = "unit";
        view.setTag(holder);


        return view;
    }

    public void setBtnDeleteListener(OnAClickListenerQN aClk) {
        btnDeleteListener = aClk;
    }

    /**
     * 设置加号按钮
     *
     * @return
     */
    public View addIconEditType() {
        // Uses the category cell layout with the image hidden and the face-icon text shown in its
        // place, labelled as the edit entry and with no delete button.
        RelativeLayout lyt = (RelativeLayout) View.inflate(getContext(), R.layout.paytype_unit, null);
        ((ImageView) lyt.findViewById(R.id.jiyibi_paytype_unit_img)).setVisibility(View.INVISIBLE);

        lyt.findViewById(R.id.jiyibi_paytype_unit_img_faceicon).setVisibility(View.VISIBLE);
        ((TextView) lyt.findViewById(R.id.jiyibi_paytype_unit_img_faceicon)).setTextColor(viewThemeUnit.findIntColorByKey("jiyibi_typesview_addtype_icon"));
        lyt.findViewById(R.id.jiyibi_paytype_unit_img_faceicon).setAlpha(viewThemeUnit.findAlphaByKey("jiyibi_typesview_addtype_icon"));

        ((TextView) lyt.findViewById(R.id.jiyibi_paytype_unit_txt)).setText("编辑");
        ((TextView) lyt.findViewById(R.id.jiyibi_paytype_unit_txt)).setTextColor(viewThemeUnit.findIntColorByKey("jiyibi_typesview_typename"));
        ((TextView) lyt.findViewById(R.id.jiyibi_paytype_unit_txt)).setAlpha(viewThemeUnit.findAlphaByKey("jiyibi_typesview_typename"));


        ((ImageView) lyt.findViewById(R.id.jiyibi_paytype_unit_btn_delete)).setVisibility(View.GONE);

        return lyt;
    }

    /**
     * Placeholder record with id -1, which getView leaves unchanged when it meets it in a recycled
     * view.
     */
    public RecordType getFakeRecordData() {

        RecordType tmp = new RecordType();
        tmp.setId(-1);
        tmp.setTypeId(0);
        tmp.setTypeDesc("");
        return tmp;
    }

}
