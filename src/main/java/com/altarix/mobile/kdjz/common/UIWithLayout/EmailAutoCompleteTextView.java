package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that offers whole addresses while typing: the part before "@" joined to the
 * common mail domains, narrowed down by whatever follows the "@".
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "sina.com", "sohu.com",
            "gmail.com", "hotmail.com", "outlook.com", "yeah.net", "139.com", "foxmail.com", "aliyun.com"};

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setThreshold(1);
        setAdapter(new EmailAdapter(getContext()));
    }

    /**
     * The addresses offered for the text typed so far; none once it holds a second "@" or no
     * name before the "@".
     */
    static List<String> suggestionsFor(String text) {
        List<String> list = new ArrayList<String>();
        int at = text.indexOf('@');
        if (at == 0 || (at >= 0 && text.indexOf('@', at + 1) >= 0)) {
            return list;
        }
        String name = at < 0 ? text : text.substring(0, at);
        String typedDomain = at < 0 ? "" : text.substring(at + 1);
        for (String domain : DOMAINS) {
            if (domain.startsWith(typedDomain) && !domain.equals(typedDomain)) {
                list.add(name + "@" + domain);
            }
        }
        return list;
    }

    private static class EmailAdapter extends ArrayAdapter<String> {

        private Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> list = constraint == null ? new ArrayList<String>()
                        : suggestionsFor(constraint.toString().trim());
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };

        EmailAdapter(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
