/*
 * Shows every book in a grid, followed by one extra tile that starts creating a new book. The book
 * list is loaded in initdata and reloaded on every onResume, so changes made in BookChangeActivity
 * or the add screen appear when the user comes back. Tapping a book starts BookChangeIntent, and
 * tapping the last tile starts AddBookIntent. The qiehuan button posts SelectRecordLineEvent and
 * StartBooksShineEvent, then closes the screen after 100 ms. Tile sizes are derived from the
 * screen width.
 */
package com.altarix.mobile.kdjz.modules.Books;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.SelectRecordLineEvent;
import com.altarix.mobile.kdjz.common.Events.StartBooksShineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AddBookIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.BookChangeIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

public class BooksManageActivity extends BaseActivity {
    ThemeUtil.ViewThemeUnit viewThemeUnit=new ThemeUtil("BooksManageActivity").getUnit();
    /**
     * The adapter reads this list directly for its count and rows, so it is refilled in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ListBook> listBooks;
    private GridView gv;
    /**
     * Set in initview and read by getView when it sizes newly inflated tiles.
     */
    private int screenW;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmanage_activity);
        // initdata has to come first because initview attaches the adapter that initdata creates.
        initdata();
        initview();
        updateUThemeUI();
    }
    private BooksAdapter booksAdapter;
    private void initdata(){
        listBooks=new ArrayList<>();
        listBooks.addAll( DataCenter.getAllListBook());
        booksAdapter=new BooksAdapter();
    }
    private TextView back;
    private void initview(){
        screenW= Helper.getDisplayWidth();
        gv= (GridView) findViewById(R.id.books_gridview);
        gv.setAdapter(booksAdapter);
        back= (TextView) findViewById(R.id.book_back_button);
        back.setOnClickListener(clickListener);
        qiehuan= (TextViewTypeFaceXh) findViewById(R.id.books_qiehuan);
        qiehuan.setOnClickListener(clickListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the list is loaded twice on first display.
        // After that, each return to this screen picks up added, renamed or deleted books.
        listBooks.clear();
        listBooks.addAll( DataCenter.getAllListBook());
        booksAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class BooksAdapter extends BaseAdapter {
        class ViewHolder{
            RelativeLayout mainview;
            ImageView booksBG;
            ImageView bookAddBG;
            TextViewTypeFaceXh booksName;
            TextView tianjia;
            TextView moren_icon;
        }
        @Override
        public int getCount() {
            // Counts one cell more than there are books; the last cell is the add tile. For
            // example, 3 books give 4 cells, and position 3 is the add tile. A null list gives no
            // cells at all.
            return listBooks==null?0:listBooks.size()+1;
        }

        @Override
        public Object getItem(int position) {
            // getView indexes listBooks itself, so no item object or id is supplied here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Sizing and view lookups happen only when a tile is first inflated, because a
            // recycled view keeps its size and its ViewHolder tag.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(BooksManageActivity.this).inflate(R.layout.books_item,null);
                viewHolder.booksBG= (ImageView) convertView.findViewById(R.id.books_item_bg);
                viewHolder.bookAddBG= (ImageView) convertView.findViewById(R.id.books_additem_bg);
                viewHolder.booksName= (TextViewTypeFaceXh) convertView.findViewById(R.id.books_name);
                viewHolder.tianjia= (TextView) convertView.findViewById(R.id.books_tianjia_icon);
                viewHolder.mainview= (RelativeLayout) convertView.findViewById(R.id.main_view);
                viewHolder.moren_icon= (TextView) convertView.findViewById(R.id.moren_icon);
                RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) viewHolder.mainview.getLayoutParams();
                // Width is 0.4218 of the screen width, and height is 1.48 times that unrounded
                // width. On a 1080 px wide screen this gives a width of (int)455.54 = 455 and a
                // height of (int)674.2 = 674.
                lp.width=(int) (screenW*0.4218);
                lp.height=(int) (screenW*0.4218*1.48);
                viewHolder.mainview.setLayoutParams(lp);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            // Each branch sets the visibility of every child, because a recycled view may last
            // have shown the other kind of tile.
            if(position!=listBooks.size()){
                //根据GridView中的每一项下标设置是否可见
                //是一个具体账本
                final ListBook book=listBooks.get(position);

                viewHolder.booksName.setText(book.getList_name());
                viewHolder.booksName.setTextColor(Color.WHITE);
                viewHolder.tianjia.setVisibility(View.GONE);
                viewHolder.bookAddBG.setVisibility(View.GONE);
                viewHolder.booksBG.setVisibility(View.VISIBLE);
                viewHolder.moren_icon.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_moren_symbol"));
                // The moren_icon marker shows only on the book whose uuid equals
                // DataMocker.list_book_id_default.
                if(book.uuid==DataMocker.list_book_id_default){
                    viewHolder.moren_icon.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.moren_icon.setVisibility(View.GONE);
                }

                // mutate() gives this drawable its own state, so tinting it does not change other
                // drawables loaded from the same resource. The resource is reloaded and tinted on
                // every bind.
                Drawable originalBitmapDrawable = getResources().getDrawable(R.drawable.books_qita).mutate();
                Drawable newBitmapDrawable=tintDrawable(originalBitmapDrawable, ColorStateList.valueOf(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_book_bg")));
                viewHolder.booksBG.setImageDrawable(newBitmapDrawable);


            }else{
                //添加账本按钮
                viewHolder.booksName.setText("新建账本");
                viewHolder.booksName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_add_name"));
                viewHolder.tianjia.setVisibility(View.VISIBLE);
                viewHolder.booksBG.setVisibility(View.GONE);
                viewHolder.bookAddBG.setVisibility(View.VISIBLE);
                viewHolder.moren_icon.setVisibility(View.GONE);
                // Assumes the books_additem_bg view has a GradientDrawable background; its fill
                // and 1 px stroke are recoloured in place.
                GradientDrawable gd = (GradientDrawable) viewHolder.bookAddBG.getBackground();
                gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_add_bg"));
                gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("book_manage_add_biankuang"));
                viewHolder.tianjia.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_add_tianjia"));
            }
            // A fresh listener is set on every bind, so a recycled view always acts on the
            // position it currently shows.
            convertView.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    // Checks against the list size at click time, using the same rule as getView
                    // to tell the add tile from a book.
                    if(position!=listBooks.size()){
                        //是一个具体账本
                        new BookChangeIntent(BooksManageActivity.this,listBooks.get(position)).start();
                    }else{
                        //添加账本按钮
                        new AddBookIntent(BooksManageActivity.this).start();
                    }
                }
            });
            return convertView;
        }
    }

    OnAClickListenerQN clickListener = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View v) {
            switch (v.getId()){
                case R.id.book_back_button:
                    onBackPressed();
                    break;
                case R.id.books_qiehuan:
                    showBreathingLight();
                    break;
            }
        }
    };
    private TextViewTypeFaceXh qiehuan;
    /**
     * Posts both events first, then finishes after 100 ms using a Handler on the calling thread's
     * looper.
     */
    public void showBreathingLight(){
        EventCenter.post(new SelectRecordLineEvent());
        EventCenter.post(new StartBooksShineEvent());

        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        },100);
    }
    public void updateUThemeUI(){
        ((TextView)findViewById(R.id.books_qiehuan)).setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_help_bg"));
        ((TextView)findViewById(R.id.books_qiehuan)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_help_text"));
        ((TextView)findViewById(R.id.books_manage_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("book_manage_title"));
    }
    /**
     * Wraps the drawable with DrawableCompat and applies the tint to the wrapper. Callers must
     * display the returned drawable, not the one they passed in.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }




}
