/*
 * Shows a dialog at the bottom of the screen listing every ListBookType from the database, with a
 * check mark on the selected type. The constructor loads the types and sizes the window to one row
 * per type plus one more, capped at the screen height minus 150 dp. The first call to init builds
 * the rows, and later calls only move the check mark. Tapping a row stores its uuid in
 * BookTypeSelectId and its text in nameSelect, then cancels the dialog, leaving the result in
 * those public fields.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBookType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectBookTypeDialog extends BaseDialog {
    ThemeUtil.ViewThemeUnit viewThemeUnit=new ThemeUtil("SelectBookTypeDialog").getUnit();
    private Activity ctx;
    /**
     * Holds 51 dp until the constructor converts it to pixels; after that it is in px.
     */
    private int unitHeight=51;
    private boolean isInit=false;

    /**
     * Entry i holds the check mark for datas entry i. The refresh branch of init relies on this
     * matching order.
     */
    private  List<TextView> imgsGou;
    public String nameSelect="";
    private List<ListBookType> datas;

    /**
     * Stays -1 until init is called.
     */
    public long BookTypeSelectId=-1;
    public SelectBookTypeDialog(Activity context){
        super(context,R.style.dialog);

        ctx=context;
        setContentView(R.layout.account_select_dialog);

        getWindow().setGravity(Gravity.BOTTOM);
        unitHeight= Controller.dip2px(ctx,unitHeight);
        imgsGou=new ArrayList<>();
        datas= DataCenter.findAll_db(ListBookType.class);
        int displayH=Controller.getDisplayHeight(ctx)-Controller.dip2px(ctx,150.0F);
        // With 5 types and 51 dp rows at density 2 (102 px), this is 6 * 102 = 612 px. On a 1920
        // px tall display the cap is 1920 - 300 = 1620 px, so the height used is 612.
        int unitHei=(datas.size()+1)*unitHeight;
        int dialogH=unitHei>displayH?displayH:unitHei;
        getWindow().setLayout(Controller.getDisplayWidth(ctx), dialogH);
        UpdateThemeUI();
    }

    public void init(long booktypeid){

        BookTypeSelectId=booktypeid;
        // An id of 0 selects the first type in the list, which requires at least one type to
        // exist.
        if(BookTypeSelectId==0){
            BookTypeSelectId=datas.get(0).getUuid();
        }
        // The rows are inflated only once; later calls only update the existing marks.
        if(isInit){
            //只是更新对号的编辑
            for (int i=0; i < datas.size(); i++) {
                TextView imgGou=imgsGou.get(i);
                // Every mark is hidden first, so if no type matches the id, no row shows a mark.
                imgGou.setVisibility(View.INVISIBLE);
                if(datas.get(i).getUuid()==BookTypeSelectId){
                    imgGou.setVisibility(View.VISIBLE);
                }

            }
        }else {
            //初始化编辑
            isInit=true;
            ((TextViewTypeFaceXh) findViewById(R.id.textView12)).setText("选择账本");
            LinearLayout conMainAccount = (LinearLayout) findViewById(R.id.zhifufangshi_lyt);

            for (int i = 0; i < datas.size(); i++) {
                RelativeLayout lytContain= (RelativeLayout) ctx.getLayoutInflater().inflate(R.layout.book_select_type_unit,null);
                TextView imgGou=(TextView)lytContain.findViewById(R.id.booktype_gou);
                imgGou.setVisibility(View.INVISIBLE);
                ((TextView) lytContain.findViewById(R.id.booktype_name)).setText(datas.get(i).getTypeName());
                ((TextView) lytContain.findViewById(R.id.booktype_name)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("booktype_select_name"));
                // The uuid is stored as a boxed Long in the tag and unboxed again in the click
                // handler.
                lytContain.setTag(datas.get(i).getUuid());
                lytContain.setOnClickListener(new OnAClickListenerQN() {

                    @Override
                    public void onClickQN(View v) {
                        // Only the tapped row's mark is turned on here. The marks on the other
                        // rows are reset by the next init call.
                        BookTypeSelectId= (long) v.getTag();
                        TextView imgGou=((TextView)v.findViewById(R.id.booktype_gou));
                        imgGou.setVisibility(View.VISIBLE);
                        Log.i("BookTypeSelectId",""+BookTypeSelectId);
                        TextView txtname=(TextView)v.findViewById(R.id.booktype_name);
                        nameSelect=txtname.getText().toString();
                        cancel();
                    }
                });
                if(datas.get(i).getUuid()==BookTypeSelectId){
                    imgGou.setVisibility(View.VISIBLE);
                }
                imgsGou.add(imgGou);
                conMainAccount.addView(lytContain);
            }
        }


    }
    /**
     * Called from the constructor after setContentView. The background and title use
     * findIntColorByKey, while the divider uses the alpha variant.
     */
    public void UpdateThemeUI(){
        findViewById(R.id.account_select_bg).setBackgroundColor(viewThemeUnit.findIntColorByKey("account_select_bg"));
        ((TextView)findViewById(R.id.textView12)).setTextColor(viewThemeUnit.findIntColorByKey("account_select_title"));
        findViewById(R.id.imageView35).setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("account_select_line"));
    }
}
