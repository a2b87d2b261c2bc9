/*
 * Lists the sources a user can import bills from, or, when the hosting BillImportActivity reports
 * Alipay mode, skips the list and starts the Alipay login directly. onCreateView reads the mode
 * and creates a BillImportPresenter with this fragment as its view. In list mode it builds the
 * themed list and initListview calls pullMailData; in Alipay mode it pulls the same data and
 * returns the base class view. The BillMailsView callbacks onMailsDataUpdata and onMailsDataError
 * fill or hide the list. A tapped row passes its Mail to onMailsClick, which hands the mail's URL
 * to the activity's startLogin.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.altarix.mobile.kdjz.Models.Mail;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportActivity;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportPresenter;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportWebViewController;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillMailsView;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillMailsFragment extends BaseNormalFragment implements BillMailsView {


    MailsAdapter mailsAdapter;
    View rootView;
    ListView listView;
    View headerView;
    View addView;
    View aliPayView;
    TitleLayoutQN titleLayoutQN;
    ProgressBar progressBar;
    BillImportPresenter presenter;
    ThemeUtil.ViewThemeUnit unit;
    /**
     * Reset to false in onCreateView and set to true by onMailsClick once a login has been
     * started.
     */
    boolean isStartLoad = false;
    /**
     * Copied from the activity in onCreateView. When true, the list is never built, so rootView,
     * listView, headerView, mailsAdapter and unit all stay null.
     */
    boolean isAliPay = false;
    @Override
    public String curPagerTag() {
        return "账单导入";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BillImportActivity; any other host throws ClassCastException
        // here.
        isAliPay = ((BillImportActivity)getActivity()).getIsAliPay();
        presenter = new BillImportPresenter(this);
        // Alipay mode builds no list. The data is still pulled so that onMailsDataUpdata can find
        // the alipay entry and start its login, and the base class supplies the view.
        if(isAliPay){
            presenter.pullMailData(getActivity());
            return super.onCreateView(inflater,container,savedInstanceState);
        }
        // The theme unit must exist before initListview and UpdateThemeUI, because both read
        // colours from it.
        unit = new ThemeUtil("BillMailsFragment").getUnit();
        rootView = inflater.inflate(R.layout.bill_mails_fragment,container,false);
        rootView.findViewById(R.id.titlelayout_qn_back).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // getActivity() returns null once the fragment is detached; the exception is
                // caught and printed so the tap does not crash.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        isStartLoad = false;
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        // Progress is measured out of 100, and the bar starts hidden.
        progressBar.setMax(100);
        progressBar.setVisibility(View.INVISIBLE);
        titleLayoutQN = (TitleLayoutQN)rootView.findViewById(R.id.bill_mails_title_view);
        titleLayoutQN.setPagerTitleBackName("新建账户");

        // initListview needs rootView, and UpdateThemeUI reads headerView, which initListview
        // creates, so this order is required.
        initListview();
        UpdateThemeUI();
        return rootView;
    }



    @Override
    public void onWebViewLoading(int precent) {



    }

    /**
     * Walks the raw list as Mail objects and removes any entry whose mailName is "alipay" through
     * the iterator, which avoids ConcurrentModificationException. This also changes the caller's
     * list. In Alipay mode that entry starts its login at once. Example: in list mode, [qq,
     * alipay, 163] is shown as [qq, 163].
     */
    @Override
    public void onMailsDataUpdata(List mails) {
        for (Iterator<Mail> iterator = mails.iterator(); iterator.hasNext(); ) {
            Mail mUnit = iterator.next();
            if (mUnit.mailName.equals("alipay")) {
                if (isAliPay) {
                    onMailsClick(mUnit);
                }
                iterator.remove();
            }

        }
        // These views exist only in list mode, hence the null checks.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (mailsAdapter != null) {
            mailsAdapter.setDatas(mails);
            mailsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * listView and mailsAdapter are null in Alipay mode, so the list is only updated in list mode.
     * Passing null leaves the adapter with an empty list.
     */
    @Override
    public void onMailsDataError() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (mailsAdapter != null) {
            mailsAdapter.setDatas(null);
            mailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Valid only in list mode after initListview, since it reads rootView, headerView and unit.
     */
    public void UpdateThemeUI() {

        ((TextView) rootView.findViewById(R.id.titlelayout_qn_text)).setTextColor(unit.findIntAlphaWithColorByKey("bill_import_title"));
        ((TextView) headerView.findViewById(R.id.mails_alipay_desc2)).setTextColor(unit.findIntAlphaWithColorByKey("mails_alipay_desc"));

    }

    /**
     * The header is added before setAdapter, which older ListView versions require. The adapter
     * starts empty, and pullMailData fills it later through the callbacks.
     */
    public void initListview(){
        headerView = getHeaderView();
        listView = (ListView)rootView.findViewById(R.id.mails_listview);
        ColorDrawable cd = new ColorDrawable(unit.findIntAlphaWithColorByKey("bill_mails_line"));
        listView.setDivider(cd);
        // One-pixel divider in the themed line colour.
        listView.setDividerHeight(1);
        mailsAdapter = new MailsAdapter();
        listView.addHeaderView(headerView);
        listView.setAdapter(mailsAdapter);
        presenter.pullMailData(getActivity());

    }

    private View getAliPayView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.bill_import_mail_alipay, null);
        view.findViewById(R.id.mails_alipay_clickview).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                onMailsClick((Mail) aliPayView.getTag());
            }
        });
        view.setOnClickListener(null);
        return view;
    }

    private View getAddView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.bill_import_mail_add, null);
        view.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                final EditText text = new EditText(getActivity());
                new AlertDialog.Builder(getActivity())
                        .setTitle("debug")
                        .setMessage("输入JS地址")
                        .setView(text)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(getActivity(), "JS地址修改为"+text.getText().toString(),Toast.LENGTH_SHORT).show();
                                BillImportWebViewController.JSPath = text.getText().toString();
                            }
                        }).setNegativeButton("取消",null).show();


            }
        });
        return view;
    }



    private View getHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.bill_import_mail_header, null);
        // Passing a null listener still marks the view clickable, so taps on the header are
        // absorbed and do nothing.
        view.setOnClickListener(null);
        return view;
    }
    /**
     * Keeps its own list. setDatas copies the given items into it, so later changes to the
     * caller's list are not shown. A null argument leaves it empty, and getCount is 0 before the
     * first setDatas.
     */
    class MailsAdapter extends BaseAdapter{
        public List<Mail> datas;
        public void setDatas(List<Mail> aDatas){
            if(aDatas == null){
                aDatas = new ArrayList<>();
            }
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.clear();
            datas.addAll(aDatas);
        }
        @Override
        public int getCount() {
            return (datas == null) ? 0 : datas.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles rows through ViewHolder, so the name colour is set only when a row is first
         * inflated. The click listener is replaced on every bind so it captures the current
         * position i.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(view == null){
                viewHolder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.bill_import_mail_item,null);
                viewHolder.name = (TextView) view.findViewById(R.id.mails_item_name);
                viewHolder.name.setTextColor(unit.findIntAlphaWithColorByKey("mails_item_name"));
               viewHolder.img = (SimpleDraweeView)view.findViewById(R.id.mails_item_img);
                view.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder) view.getTag();
            }
            Uri uri;
            // imgPath is parsed as a URI and given to Fresco's SimpleDraweeView to load.
            uri = Uri.parse(datas.get(i).imgPath);
            viewHolder.img.setImageURI(uri);
            viewHolder.name.setText(datas.get(i).name);
            view.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    onMailsClick(datas.get(i));

                }
            });
            return view;
        }
        class ViewHolder{
            TextView name;
            SimpleDraweeView img;
        }
    }

    /**
     * A null mail is ignored. Otherwise the login flag is raised and the activity opens the mail's
     * URL.
     */
    private void onMailsClick(Mail mail) {
        if(mail != null){
            isStartLoad = true;
            ((BillImportActivity)getActivity()).startLogin(mail.mailUrl);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter before dropping the reference to it.
        presenter.onDestroy();
        presenter = null;
    }
}
