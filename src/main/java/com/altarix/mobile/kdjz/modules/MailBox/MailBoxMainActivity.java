/*
 * An empty Activity that adds nothing to BaseActivity.
 */
package com.altarix.mobile.kdjz.modules.MailBox;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;

public class MailBoxMainActivity extends BaseActivity {
}
