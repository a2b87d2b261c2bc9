/*
 * Shows a bottom-anchored strip of background thumbnails for the current list book, and a second
 * mode with a strip of text colour swatches. refresh fills the horizontal container with an
 * add-photo unit, an optional custom-photo unit and one unit per sorted background. A tap saves
 * the choice on the book through DataCenter.update_db, moves the check mark only once the write
 * succeeds, and then reports through OnLittleBgClick. Tapping the custom photo while it is already
 * selected switches to setSelectPhoto, which is also public; its first unit either returns to the
 * background strip or reopens the photo picker. curIndex and imgsGou are shared by both modes and
 * rebuilt on each switch.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectBackgroundPictureDialog extends BaseDialog {

    /**
     * Passed to OnLittleBgClick.onClick after a text colour is saved, so the listener can tell it
     * apart from background positions, which are 0 or more.
     */
    public static int CHANGE_TEXT_COLOR_INDEX = -2;
    public LinearLayout conBgs;
    /**
     * Set true when the add-photo unit is tapped and false when colour mode is entered from the
     * selected custom photo; it decides whether colour mode's first unit is labelled album or
     * back, and what tapping that unit does.
     */
    private boolean isSelectPhotoJustNow;
    private String customPhoto = "";
    /**
     * Holds a list position after setSelectIndex or a click: -1 for the custom photo, 0 or more
     * for a sorted background. Once scrollToCurSelect has run, it holds a child position in
     * conBgs, shifted by 2 when a custom photo exists and by 1 otherwise. For example, background
     * 3 with a custom photo becomes 5.
     */
    private int curIndex;
    /**
     * Check-mark views in strip order, with none for the add-photo unit. In the background strip,
     * background i sits at i + 1 when a custom photo exists and at i otherwise; in colour mode,
     * entry i belongs to colour i.
     */
    private ArrayList<View> imgsGou;
    private OnLittleBgClick clickHandler;
    private ImageView customImg;
    private Activity ctx;
    private onSelectPhotoButtonClick onBtnPhotoClickHandler;
    public boolean isTextColorModule = false;// is selected change color default is false
    private int maxUnits = 0;
    /**
     * Right margin between units in dp; autoScroll also uses it to work out each unit's pitch.
     */
    private int gapwid = 7;
    private final HorizontalScrollView scrollbar;
    /**
     * Recycles every bitmap held in bmps when the dialog closes.
     */
    DialogInterface.OnDismissListener lsner = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

            for (int i = 0; i < bmps.size(); i++) {
                bmps.get(i).recycle();
            }


        }
    };
    private ArrayList<Bitmap> bmps;
    private final View txtTitle;


    public SelectBackgroundPictureDialog(Context context) {
        super(context, R.style.dialog_transparent_bg);
        ctx = (Activity) context;
        setContentView(R.layout.change_background_picture);

        // Anchors the window to the bottom at full width, with the height
        // Helper.getDisplayHeightReduseSystemHigh reports.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
        getWindow().setWindowAnimations(R.style.dialogWindowAnimFade);
        WindowManager.LayoutParams pm = getWindow().getAttributes();
        // A dim amount of zero, with FLAG_DIM_BEHIND set, leaves the content behind the dialog
        // undimmed.
        pm.dimAmount = 0.0f;
        getWindow().setAttributes(pm);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        bmps = new ArrayList<>();

        txtTitle = findViewById(R.id.change_background_picture_up_con);

        txtTitle.setVisibility(View.INVISIBLE);
        scrollbar = (HorizontalScrollView) findViewById(R.id.change_background_scrollview);
        conBgs = (LinearLayout) scrollbar.getChildAt(0);

        // Taps on the outer container dismiss the dialog.
        findViewById(R.id.change_background_picture_con).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                SelectBackgroundPictureDialog.this.dismiss();
            }
        });
        // Gives the title area a listener that does nothing, so taps there are handled without
        // effect.
        findViewById(R.id.change_background_picture_up_con).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
            }
        });
        setOnDismissListener(lsner);

        // Takes the book's current background as the selection before the strip is built, so
        // refresh can check it.
        setSelectIndex(getCurIndex());

        refresh();
    }

    public void setSelectIndex(int aIndex) {
        curIndex = aIndex;
    }

    /**
     * Rebuilds the background strip from the sorted list and checks the unit whose tag equals
     * curIndex. Each unit is tagged with its list position: -2 for add photo, -1 for the custom
     * photo, 0 or more for a background. The final scroll is posted rather than run, because
     * autoScroll needs measured child widths.
     */
    public void refresh() {
        conBgs.removeAllViews();

        imgsGou = new ArrayList<>();

        ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, true);
        Collections.sort(ary, new SortByOrder());
        for (int indexI = -2; indexI < ary.size(); indexI++) {

            RelativeLayout conLyt = (RelativeLayout) ctx.getLayoutInflater().inflate(R.layout.change_background_unit, null);

            conLyt.setTag(indexI);
            conLyt.findViewById(R.id.change_background_unit_jia).setVisibility(View.INVISIBLE);
            conLyt.findViewById(R.id.change_background_unit_fanhui).setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lpLyt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpLyt.setMargins(0, 0, Helper.dip2px(gapwid), 0);
            FrameLayout conColor = (FrameLayout) conLyt.findViewById(R.id.change_background_unit_text_color);
            conColor.setVisibility(View.INVISIBLE);
            RoundedImageView img = (RoundedImageView) conLyt.findViewById(R.id.change_background_unit_img);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final FrameLayout imgGou = (FrameLayout) conLyt.findViewById(R.id.change_background_unit_gou);

            // The custom-photo unit is added only when the book has one; otherwise this pass adds
            // no view.
            if (indexI == -1) {//custom photo
                if (hasCustomPhoto()) {
                    BitmapHelperQN.display_bg_custom(img, customPhoto, ctx, null, null);
                    conBgs.addView(conLyt, lpLyt);
                    imgsGou.add(imgGou);
                    customImg = img;
                }
            } else if (indexI == -2) {//add photo button
                // The add-photo unit shows a plus sign on a grey swatch and gets no entry in
                // imgsGou.
                conLyt.findViewById(R.id.change_background_unit_jia).setVisibility(View.VISIBLE);
                conBgs.addView(conLyt, lpLyt);
                conColor.setVisibility(View.VISIBLE);
                ((GradientDrawable) conColor.getBackground()).setColor(0xAAA9A9A9);
            } else {
                BitmapUtils bitmapUtils = new BitmapUtils(ctx);
                bitmapUtils.display(img, ResManager.getPictureBgThumbnialLocalPath(ary.get(indexI).id));
                conBgs.addView(conLyt, lpLyt);
                imgsGou.add(imgGou);
            }
            // curIndex is still a list position here, because the posted scroll that shifts it
            // runs later.
            if (curIndex != indexI) {
                imgGou.setVisibility(View.INVISIBLE);
            }

            maxUnits++;

            conLyt.setOnClickListener(new OnAClickListenerQN() {

                @Override
                public void onClickQN(View v) {
                    final int index = (Integer) v.getTag();
                    // The custom photo switches to colour mode only when it is already checked.
                    // Its check mark is always first in imgsGou, because the add-photo unit has
                    // none. An unchecked custom photo falls through to the branch below and is
                    // saved as id -1.
                    if (index == -1 && hasCustomPhoto() && (SelectBackgroundPictureDialog.this.imgsGou.get(0)).getVisibility() == View.VISIBLE) {
                        isSelectPhotoJustNow = false;
                        setSelectPhoto();
                    } else if (index == -2) {
                        isSelectPhotoJustNow = true;
                        SelectBackgroundPictureDialog.this.onBtnPhotoClickHandler.onSelectPhotoClick();//select photo
                    } else if (hasCustomPhoto() ? SelectBackgroundPictureDialog.this.curIndex != index + 2 : SelectBackgroundPictureDialog.this.curIndex != index + 1) {
                        // Kept in shifted form, so a failed write restores exactly the value
                        // scrollToCurSelect left.
                        final int oldIndex = curIndex;
                        curIndex = index;
                        scrollToCurSelect(true);
                        final ListBook book = DataCenter.getCurListbook();
                        if (book != null) {
                            final String oldBg = book.getList_bg_img();
                            // Stores the background's id as text, or -1 for the custom photo. The
                            // book object changes before the write is confirmed and is rolled back
                            // on failure.
                            book.setList_bg_img(String.valueOf(getIdFromIndex(index)));
                            DataCenter.update_db(book, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    // The check mark moves and the listener is told only after the
                                    // write succeeds.
                                    clearAllGou();
                                    if (hasCustomPhoto()) {
                                        imgsGou.get(index + 1).setVisibility(View.VISIBLE);
                                    } else {
                                        imgsGou.get(index).setVisibility(View.VISIBLE);
                                    }
                                    clickHandler.onClick(index);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    book.setList_bg_img(oldBg);
                                    curIndex = oldIndex;
                                    e.printStackTrace();
                                }
                            });
                        }
                    }
                }
            });
        }
        // Waits 100 ms so the new children have widths before the strip scrolls to the selection.
        scrollbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCurSelect(false);
            }
        }, 100);
    }

    /**
     * Maps a list position to a stored background id. Negative positions, such as -1 for the
     * custom photo, pass through unchanged; 0 or more reads the id at that position of
     * BackgroundXmlUnitData.getData.
     */
    public int getIdFromIndex(int aIndex) {
        int id = aIndex;
        if (aIndex >= 0) {
            ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, true);
            id = ary.get(aIndex).id;
        }

        return id;
    }

    /**
     * Also reloads the customPhoto field from the current book; the display calls in this class
     * read that field right after this check. An empty value or "0" counts as no photo.
     */
    public boolean hasCustomPhoto() {
        ListBook book = DataCenter.getCurListbook();
        customPhoto = book.getList_bg_cimg();
        return !customPhoto.equals("") && !customPhoto.equals("0");
    }

    public void clearAllGou() {
        for (int i = 0; i < imgsGou.size(); i++) {
            imgsGou.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the book's background id to its position in the sorted list. An unknown id gives the
     * last entry. An id of -1 with a custom photo gives -1.
     */
    public int getCurIndex() {
        int index = -1;
        ArrayList<BackgroundXmlUnitData> ary = BackgroundXmlUnitData.getData(ctx, true);
        ListBook book = DataCenter.getCurListbook();
        if (hasCustomPhoto() && book.getBgImgId() == -1) {
            return index;
        }
        for (int j = 0; j < ary.size(); j++) {
            if (ary.get(j).id == book.getBgImgId()) {


                return j;
            }

        }
        return ary.size() - 1;

    }


    /**
     * Converts curIndex in place from a list position to a child position in conBgs, adding 2 to
     * skip the add-photo and custom units, or 1 to skip the add-photo unit alone, then scrolls to
     * that child.
     */
    public void scrollToCurSelect(boolean isSmooth) {

        int totalWidth = maxUnits * Helper.dip2px(70.0f);
        if (hasCustomPhoto()) {
            curIndex = curIndex + 2;
        } else {
            curIndex = curIndex + 1;
        }
        autoScroll(curIndex, isSmooth);
    }

    /**
     * Centres the child at position in the viewport, using the width of the previous child plus
     * the gap as the pitch of every unit. Example: a 1080 px screen, a 200 px pitch and position 3
     * give 600 - 540 + 100 = 160 px, less the pixel width of 3 dp, since gapwid / 2 uses integer
     * division.
     */
    private void autoScroll(int position, boolean isSmooth) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        int widthScreen = metrics.widthPixels;
        int unitWid = conBgs.getWidth();
        // Reads the child at position - 1, so position must be at least 1.
        int widthChild = conBgs.getChildAt(position - 1).getWidth() + Helper.dip2px(gapwid);
        int pageCount = widthScreen / widthChild;
        int positionLeftWidth = position * widthChild - widthScreen / 2 + widthChild / 2 - Helper.dip2px(gapwid / 2);
        if (isSmooth) {
            scrollbar.smoothScrollTo(positionLeftWidth, 0);
        } else {
            scrollbar.scrollTo(positionLeftWidth, 0);
        }
    }

    /**
     * Switches the strip to text-colour mode. It shows the title and rebuilds conBgs with a first
     * unit tagged -1, which shows the custom photo and a back or album label. Each
     * ResManager.bgTextColorCustom entry then gets one swatch tagged with its index, and the
     * swatch equal to the book's current text colour is checked.
     */
    public void setSelectPhoto() {

        isTextColorModule = true;
        txtTitle.setVisibility(View.VISIBLE);
        conBgs.removeAllViews();

        imgsGou = new ArrayList<View>();

        ListBook book = DataCenter.getCurListbook();
        int color = book.getList_text_TrueColor();

        for (int index = -1; index < ResManager.bgTextColorCustom.size(); index++) {

            RelativeLayout conLyt = (RelativeLayout) ctx.getLayoutInflater().inflate(R.layout.change_background_unit, null);
            conLyt.findViewById(R.id.change_background_unit_jia).setVisibility(View.INVISIBLE);
            conLyt.findViewById(R.id.change_background_unit_fanhui).setVisibility(View.INVISIBLE);
            conLyt.setTag(index);
            LinearLayout.LayoutParams lpLyt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpLyt.setMargins(0, 0, Helper.dip2px(7.0f), 0);
            conBgs.addView(conLyt, lpLyt);


            final FrameLayout imgGou = (FrameLayout) conLyt.findViewById(R.id.change_background_unit_gou);
            final FrameLayout conColor = (FrameLayout) conLyt.findViewById(R.id.change_background_unit_text_color);
            // Swatch check marks are added in colour order, so the imgsGou index equals the colour
            // index in this mode.
            if (index != -1) {
                GradientDrawable gd = (GradientDrawable) conColor.getBackground();
                gd.setColor(ResManager.bgTextColorCustom.get(index));
                imgsGou.add(imgGou);
                if (index == -1 || ResManager.bgTextColorCustom.get(index) != color) {
                    imgGou.setVisibility(View.INVISIBLE);
                }

            } else {
                RoundedImageView img = (RoundedImageView) conLyt.findViewById(R.id.change_background_unit_img);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (hasCustomPhoto()) {
                    BitmapHelperQN.display_bg_custom(img, customPhoto, ctx, null, null);
                }
                conColor.setVisibility(View.INVISIBLE);
                conLyt.findViewById(R.id.change_background_unit_fanhui).setVisibility(View.VISIBLE);
                imgGou.setVisibility(View.INVISIBLE);
                TextView txtFanhui = (TextView) conLyt.findViewById(R.id.change_background_unit_txt_fanhui);
                if (isSelectPhotoJustNow) {
                    txtFanhui.setText("相册");
                } else {
                    txtFanhui.setText("返回");
                }
            }
            conLyt.setOnClickListener(new OnAClickListenerQN() {

                @Override
                public void onClickQN(View v) {
                    // Every check mark is cleared before the tap is handled, including a tap on
                    // the first unit.
                    clearAllGou();

                    final int index = (Integer) v.getTag();
                    // When colour mode was entered from the custom photo, tapping this unit
                    // rebuilds the background strip with the custom photo (-1) selected. After an
                    // add-photo tap, it reopens the photo picker instead.
                    if (index == -1) {
                        if (isTextColorModule) {
                            if (!isSelectPhotoJustNow) {
                                setSelectIndex(-1);
                                refresh();
                                isTextColorModule = false;
                                txtTitle.setVisibility(View.INVISIBLE);
                            } else {
                                onBtnPhotoClickHandler.onSelectPhotoClick();//photo album
                            }
                        }
                    } else {
                        final ListBook book = DataCenter.getCurListbook();
                        if (book != null) {
                            final String oldColor = book.getList_text_color();
                            // Sets the colour on the book before saving. On failure, the previous
                            // colour text is put back and every swatch matching the restored
                            // colour is checked again.
                            book.setList_text_Truecolor(ResManager.bgTextColorCustom.get(index));
                            DataCenter.update_db(book, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    imgsGou.get(index).setVisibility(View.VISIBLE);
                                    clickHandler.onClick(CHANGE_TEXT_COLOR_INDEX);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    book.setList_text_color(oldColor);
                                    for (int i = 0; i < imgsGou.size(); i++) {
                                        if (ResManager.bgTextColorCustom.get(i) == book.getList_text_TrueColor()) {
                                            imgsGou.get(i).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    e.printStackTrace();
                                }
                            });
                        }
                    }
                }
            });
        }
        conBgs.invalidate();
    }

    /**
     * Reloads the custom photo into the custom-photo unit saved by refresh. It does nothing if no
     * such unit was built or the book no longer has a photo.
     */
    public void updateCustomBg() {
        if (customImg != null) {
            if (hasCustomPhoto()) {
                BitmapHelperQN.display_bg_custom(customImg, customPhoto, ctx, null, null);
            }
        }
    }

    public void setOnLittleBgClick(OnLittleBgClick aHandler) {
        clickHandler = aHandler;
    }

    public void setOnSelectPhotoButtonClick(onSelectPhotoButtonClick aHandler) {
        onBtnPhotoClickHandler = aHandler;
    }

    /**
     * Receives a background list position after it is saved, or CHANGE_TEXT_COLOR_INDEX after a
     * text colour is saved.
     */
    public static interface OnLittleBgClick {
        public void onClick(int index);
    }

    /**
     * Called when the add-photo unit is tapped, and in colour mode when the album unit is tapped.
     */
    public static interface onSelectPhotoButtonClick {
        public void onSelectPhotoClick();
    }

    /**
     * Sorts backgrounds by ascending order. Collections.sort is stable, so entries with equal
     * order keep their loaded sequence.
     */
    class SortByOrder implements Comparator<BackgroundXmlUnitData> {
        @Override
        public int compare(BackgroundXmlUnitData lhs, BackgroundXmlUnitData rhs) {
            return lhs.order > rhs.order ? 1 : lhs.order < rhs.order ? -1 : 0;
        }
    }


}
