/*
 * Drives two linked WheelView columns for a savings term. The number column holds a blank entry
 * followed by 1 to 1000, and the unit column holds 活期, 日, 月 and 年. The constructor fills both
 * lists, then setPicker binds the adapters and preselects the wheels from the number and unit
 * characters it was given. setPicker also links the wheels so that 活期 and the blank number go
 * together. getTerm reads both selections back as one string.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog;

import android.util.Log;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ArrayWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.OnWheelChangedListener;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;

import java.util.ArrayList;

public class WheelTimeForDate {

    private WheelView date;
    private WheelView num;

    private View view;
    private String num_s = "3";
    private String date_s = "月";
    private ArrayList<String> arrDate;
    private ArrayList<String> arrNum;

    public int screenheight;
    
    public WheelTimeForDate(View view, String in_num,String in_date) {
        super();
        this.view = view;
        this.date_s = in_date;
        this.num_s = in_num;
        setDate();
        setPicker();
    }

    private void setDate() {

        if (arrDate == null) {
            arrDate = new ArrayList<>();
        }
        if (arrNum == null) {
            arrNum = new ArrayList<>();
        }


        // Index 0 is blank, so index i holds String.valueOf(i) for each i from 1 to 1000.
        arrNum.add("");
        for (int i = 1; i <= 1000; i++) {
            arrNum.add(String.valueOf(i));
        }

        arrDate.add("活期");
        arrDate.add("日");
        arrDate.add("月");
        arrDate.add("年");


    }



    public void setPicker() {

        view.getContext();

        num = (WheelView)view.findViewById(R.id.location_province);
        num.setAdapter(new ArrayWheelAdapter<String>(arrNum, 5));
        num.setVisibleItems(3);

        date = (WheelView)view.findViewById(R.id.location_city);
        date.setAdapter(new ArrayWheelAdapter<String>(arrDate, 5));
        date.setVisibleItems(3);

        // Scans for the index that matches num_s. "活", the number part of "活期", selects the blank
        // entry, and no match leaves the wheel at its default position.
        for(int i = 0;i<=1000;i++){
            if(num_s.equals("活")){num.setCurrentItem(0); break;}
            if(arrNum.get(i).equals(num_s)){
                num.setCurrentItem(i);break;
            }

        }

        switch (date_s){
            // "期" is the last character of "活期", so a 活期 term selects index 0; unknown units fall
            // back to 月.
            case "期": date.setCurrentItem(0); break;
            case "年": date.setCurrentItem(3); break;
            case "月": date.setCurrentItem(2); break;
            case "日": date.setCurrentItem(1); break;
            default: date.setCurrentItem(2);break;
        }

        OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("wheeltimefordate"," N " +newValue);
               // Picking 活期 clears the number, and leaving 活期 for another unit sets the number to
               // index 3, which is "3".
               if(newValue==0){num.setCurrentItem(0);}
                if(oldValue==0&&newValue!=0){num.setCurrentItem(3);}
            }
        };

        OnWheelChangedListener wheelListener_num = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("wheeltimefordate"," N " +newValue);
                // A blank number forces the unit to 活期.
                if(newValue==0){date.setCurrentItem(0);}

            }
        };




        date.addChangingListener(wheelListener_date);
        num.addChangingListener(wheelListener_num);

        date.TEXT_SIZE = Helper.dip2px(16);
        num.TEXT_SIZE = Helper.dip2px(16);

    }

    public String getTerm() {

        date_s = arrDate.get(date.getCurrentItem());
        num_s = arrNum.get(num.getCurrentItem()).toString();
        // For example, number index 12 with unit index 2 gives "12月", and 活期 with the blank number
        // gives "活期".
        return num_s + date_s;

    }

}
