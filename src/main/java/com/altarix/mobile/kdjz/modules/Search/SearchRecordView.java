/*
 * Callbacks the search presenter uses to drive the search screen: showing results or the empty
 * state, type data, navigation, theme and keyboard.
 */
package com.altarix.mobile.kdjz.modules.Search;

import android.content.Intent;

import java.util.HashMap;
import java.util.List;

public interface SearchRecordView {

    void onListItemClick(long recordId);

    void onTextInputComplete(String text);

    void updateListView(List records);

    void onNoSearchResult();

    void UpdateThemeUI();

    void onClickCancel();

    void onRecordTypeInit(HashMap typesHashMap);

    void JumpToDetails(Intent intent);

    void HideKeyBoard();
}
