/*
 * Hosts the account list inside a loading fragment. init inflates a frame layout into the base
 * container and puts an AccountFragment in its container slot. onFragmentSelect calls init the
 * first time and updateUI later, using the base class's isInit flag. The fragment listens on the
 * event bus from onCreate to onDestroy, and each creation resets the static isChanged flag.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import de.greenrobot.event.Subscribe;

public class MyAccountFragment extends BaseLoadingFragment
{
    public static boolean isChanged=false;
    private FragmentManager fragmentManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChanged=false;
        EventCenter.register(this);
    }

    @Override
    public void init() {
        super.init();
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.myaccount_frame,null,false));
        fragmentManager=getActivityBase().getSupportFragmentManager();
        // The fragment is added through the activity's manager, so it belongs to the activity
        // rather than to this fragment.
        fragmentManager.beginTransaction().add(R.id.container,new AccountFragment()).commit();
    }

    @Subscribe
    public void onAccountAddClose(UdpateAccountEvent e)
    {
    }

    @Override
    public void onFragmentSelect() {
        if(isInit)
            updateUI();
        else
            init();
    }

    @Override
    public void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }
    public void updateUI()
    {
    }

}
