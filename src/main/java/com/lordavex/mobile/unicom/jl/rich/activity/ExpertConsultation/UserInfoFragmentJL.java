/*
 * Opens MessageActivityJL with only the session key and finishes the hosting activity. No jumpFlag
 * extra is passed, so that screen shows none of its floating buttons.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation;

import android.content.Intent;

import com.lordavex.sale.tt.ui.fragment.UserInfoFragment;

public class UserInfoFragmentJL extends UserInfoFragment {


    @Override
    protected void goToChatActivity(String sessionKey) {
        Intent mIntent = new Intent(getActivity(), MessageActivityJL.class);
        mIntent.putExtra("chat_session_key", sessionKey);
        startActivity(mIntent);
        getActivity().finish();
    }

}
