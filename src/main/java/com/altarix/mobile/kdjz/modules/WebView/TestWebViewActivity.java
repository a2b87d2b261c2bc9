/*
 * Lets a typed URL be opened in TestWebView_wv_baseOnF_Activity. The field starts with the URL
 * last saved under "WebViewTestUrl" in the "TestWebViewCache" cache.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class TestWebViewActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_webview_lyt);
        final EditText editText = (EditText) findViewById(R.id.txt_test_webview);
        CacheUtil cacheUtil = new CacheUtil(this, "TestWebViewCache");
        editText.setText(cacheUtil.readStringCache("WebViewTestUrl"));
        findViewById(R.id.btn_test_webview).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // The current text is launched even when empty.
                Intent itn = new Intent(TestWebViewActivity.this, TestWebView_wv_baseOnF_Activity.class);
                itn.putExtra("url", editText.getText().toString());
                startActivity(itn);

                CacheUtil cacheUtil = new CacheUtil(TestWebViewActivity.this,"TestWebViewCache");
                // An empty field does not overwrite the stored URL, so the previous one is offered
                // next time.
                if (!editText.getText().toString().equals("")) {
                    cacheUtil.saveCache("WebViewTestUrl", editText.getText().toString());
                }
            }
        });
    }
}
