/*
 * Builds the horizontal row of account-book cards, plus a trailing add-book card, into the
 * activity's book container, and tracks which card shows the check mark. setData must run before
 * InitListView or setCheckPosition, since both walk books. InitListView rebuilds every card and
 * keeps the card views in views, which checkPosition later walks to move the mark. Selecting a
 * card, by tap or by setCheckPosition with isOnchange true, reports the book's uuid to the
 * listener set through SetOnChangedListener. A long press opens ChangeBookDialog for that book,
 * and the add card opens AddNewBookDialog.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class TopBookView {
    private Activity activity;
    private OnChangedListener listener;
    private ArrayList<View> views;
    private ArrayList<ListBook> books;
    /**
     * Index of the checked card; InitListView uses it to place the mark when rebuilding.
     */
    private int OneIsCheck = 0;
    private TextView title, add, bg;
    /**
     * Set for one second after a tap so repeated taps are ignored.
     */
    private boolean isClick = false;
    private final RecordDetailListBookController mRdc;
    /**
     * Theme lookups scoped to the "TopBookView" unit.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = (new ThemeUtil("TopBookView")).getUnit();


    public interface OnChangedListener {
        void OnChanged(long mlist_id);
    }

    public TopBookView(RecordDetailListBookController aRdc) {
        mRdc = aRdc;
        activity = aRdc.app;
    }

    public void setData(List<ListBook> bookList) {
        // Created on first use, then cleared and refilled with the given list's elements.
        if (books == null) books = new ArrayList<>();
        books.clear();
        books.addAll(bookList);
    }

    /**
     * Each call also reassigns the title, add and bg fields to the new card's views.
     */
    public View AddBook() {
        View view = activity.getLayoutInflater().inflate(
                R.layout.top_addbook, null);

        title = (TextView) view.findViewById(R.id.top_books_name);
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_book_addnew_text"));
        add = (TextView) view.findViewById(R.id.top_books_gou);
        add.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_book_addnew_add"));

        bg = (TextView) view.findViewById(R.id.top_books_bg);
        GradientDrawable myGradaa1 = (GradientDrawable) bg.getBackground();
        myGradaa1.setColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_book_addnew_bg"));
        // 1px dashed border with dashes 14 long and gaps 6 long.
        myGradaa1.setStroke(1,viewThemeUnit.findIntAlphaWithColorByKey("main_tools_line"),14,6);

        view.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                activity.startActivity(new Intent(activity, AddNewBookDialog.class));

                // 保存点击添加账本的操作记录
                DataCenter.saveFunctionUsed("添加账本");
                UserOperationTrackUtil.onEvent(activity, "zhangben_tianjia");
            }
        });
        return view;
    }

    /**
     * Every matching book updates the index and calls checkPosition. With duplicate uuids the last
     * match keeps the mark and the listener fires once per match; with no match nothing changes.
     */
    public void setCheckPosition(long bookUuid, boolean isOnchange) {
        for (int j = 0; j < books.size(); j++) {
            if (books.get(j).getUuid() == bookUuid) {
                OneIsCheck = j;
                checkPosition(j, isOnchange);
            }
        }
    }

    /**
     * With isOnchange true, m must be a valid index into books, since its uuid is read for the
     * listener.
     */
    public void setCheckPosition(int m, boolean isOnchange) {
        OneIsCheck = m;
        checkPosition(m, isOnchange);
    }

    public void checkPosition(int m, boolean isOnchange) {
        // Before InitListView has built views, this returns without moving the mark or notifying
        // the listener.
        if (views == null) return;
        for (int i = 0; i < views.size(); i++) {
            ViewHolder holder = (ViewHolder) views.get(i).getTag();
            if (i == m) {
                holder.booksGou.setVisibility(View.VISIBLE);
            } else {
                holder.booksGou.setVisibility(View.GONE);
            }
        }
        if (isOnchange) {
            // A listener must have been set whenever isOnchange is true.
            listener.OnChanged(books.get(m).getUuid());
        }
    }

    public void InitListView() {
        // A fresh views list and an emptied container keep repeated calls from stacking cards.
        views = new ArrayList<>();
        LinearLayout mListView = (LinearLayout) activity.findViewById(R.id.book_view_list_container);
        mListView.removeAllViews();
        LayoutInflater mInflater = activity.getLayoutInflater();
        for (int i = 0; i < books.size(); i++) {
            final int finalI = i;
            LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.top_books_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.books_name = (TextView) convertView.findViewById(R.id.top_books_name);
            holder.booksBg = (TextView) convertView.findViewById(R.id.top_books_bg);
            holder.booksBg.setTextColor(ThemeUtil.findIntColorByKey("shiguangzhou_topbook_bg"));
            holder.booksGou = (TextView) convertView.findViewById(R.id.top_books_gou);
            holder.symbol = (TextView) convertView.findViewById(R.id.top_books_symbol);
            holder.symbol.setTextColor(ThemeUtil.findIntColorByKey("shiguangzhou_topbook_symbol"));
            holder.symbol.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_topbook_symbol")));
            convertView.setTag(holder);
            final ListBook book = books.get(i);
            ListBook FinalBook = book;
            holder.books_name.setText(String.valueOf(book.getList_name()));
            // Only the book flagged as default (value 1) shows the symbol.
            if (book.getIs_default() == 1) {
                holder.symbol.setVisibility(View.VISIBLE);
            } else {
                holder.symbol.setVisibility(View.GONE);
            }

            if (i == OneIsCheck) {
                holder.booksGou.setVisibility(View.VISIBLE);
            } else {
                holder.booksGou.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    // Taps are ignored while the previous tap is less than a second old or while
                    // the controller's animation is running.
                    if (isClick||mRdc.isAnimaStart) return;
                    isClick = true;
                    setCheckPosition(finalI, true);
                    // The Handler is created on the thread handling the tap, which releases the
                    // flag after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClick = false;
                        }
                    }, 1000);
                }

            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(activity, ChangeBookDialog.class);
                    Bundle bundle = new Bundle();
                    // The book is passed to the dialog as a Serializable extra.
                    bundle.putSerializable("book", FinalBook);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                    // 保存点击编辑账本的操作记录
                    DataCenter.saveFunctionUsed("编辑账本");
                    return true;
                }
            });
            // Each book card is 90 by 158 dp; the add card below is added with default layout
            // parameters.
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(Helper.dip2px(90), Helper.dip2px(158));
            views.add(convertView);
            mListView.addView(convertView, pm);
        }
        mListView.addView(AddBook());
    }

    public void SetOnChangedListener(
            OnChangedListener onChangedListener) {
        listener = onChangedListener;
    }

    class ViewHolder {
        TextView books_name, booksBg, symbol, booksGou;
    }
}
