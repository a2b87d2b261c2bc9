/*
 * A single-method callback that is handed the clicked View.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.view.View;

public interface OnButtonGroupChangeListener {
    void onClick(View v);
}
