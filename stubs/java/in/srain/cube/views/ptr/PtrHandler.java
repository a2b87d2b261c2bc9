/*
 * Stand-in for in.srain.cube.views.ptr.PtrHandler of the pull-to-refresh variant the app was built
 * against (see PtrFrameLayout here): checkCanDoRefresh also gets the pull status. The served
 * ultra-ptr 1.0.11 has only the three-argument check.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /**
     * Asked while the content is pulled down, with the frame's status (PtrFrameLayout.PTR_STATUS_*):
     * true lets the pull go on.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header, int status);

    /** The pull was released past the header's height. */
    void onRefreshBegin(PtrFrameLayout frame);
}
