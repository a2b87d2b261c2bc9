package com.evlavo.hbpwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.evlavo.hbpwd.entity.HBPwdResult;
import com.evlavo.hbpwd.tools.HBUtils;
import com.evlavo.hbpwd.tools.PasswordMaskTransformation;
import com.evlavo.hbpwd.tools.PwdSetTask;

/**
 * 交易密码键盘：输满6位后加密提交(PwdSetTask)，结果经 HBUtils.setResult 交给调用页面
 */
public class HbPwdActivity extends Activity {
    private static final int PASSWORD_LENGTH = 6;
    private static final int[] KEYS = {R.id.hbpwd_key_0, R.id.hbpwd_key_1, R.id.hbpwd_key_2, R.id.hbpwd_key_3,
            R.id.hbpwd_key_4, R.id.hbpwd_key_5, R.id.hbpwd_key_6, R.id.hbpwd_key_7, R.id.hbpwd_key_8, R.id.hbpwd_key_9};

    private EditText input;
    private TextView status;
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PwdConfig.appContext = getApplicationContext();
        PwdConfig.debug = getIntent().getBooleanExtra(HBUtils.DEBUG, false);
        setContentView(R.layout.hbpwd_activity);
        input = (EditText) findViewById(R.id.hbpwd_input);
        status = (TextView) findViewById(R.id.hbpwd_status);
        input.setTransformationMethod(PasswordMaskTransformation.getInstance());
        input.addTextChangedListener(PasswordMaskTransformation.getInstance());

        for (int i = 0; i < KEYS.length; i++) {
            final String digit = String.valueOf(i);
            findViewById(KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDigit(digit);
                }
            });
        }
        findViewById(R.id.hbpwd_key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = input.getText();
                if (!sending && text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            }
        });
        findViewById(R.id.hbpwd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new HBPwdResult(HBUtils.ERROR_CACLE));
            }
        });
        findViewById(R.id.hbpwd_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new HBPwdResult(HBUtils.ERROR_FORGET));
            }
        });
    }

    private void onDigit(String digit) {
        if (sending || input.length() >= PASSWORD_LENGTH) {
            return;
        }
        input.append(digit);
        if (input.length() == PASSWORD_LENGTH) {
            send(input.getText().toString());
        }
    }

    private void send(String password) {
        sending = true;
        status.setText(R.string.hbpwd_sending);
        new PwdSetTask(getIntent().getExtras(), password) {
            @Override
            public void onSuccess(HBPwdResult result) {
                finishWith(result);
            }

            @Override
            public void onFailure(HBPwdResult result) {
                finishWith(result);
            }
        };
    }

    private void finishWith(HBPwdResult result) {
        HBUtils.setResult(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(new HBPwdResult(HBUtils.ERROR_CACLE));
    }
}
