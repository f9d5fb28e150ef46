/*
 * Settings screen that shows the logged-in account and has rows for profile, password change,
 * terms, privacy and logout. The profile and password rows open their screens only when
 * AppUtils.checkLoginOrRedirect allows it, while terms and privacy open a web view whose title and
 * address come from string resources. None of its code sends a request, so its network and
 * visibility callbacks are left empty.
 */
package com.dorsator.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorsator.R;
import com.dorsator.activity.ChangPasswordActivity;
import com.dorsator.activity.LoginRegisterActivity;
import com.dorsator.activity.PersonActivity;
import com.dorsator.activity.WebViewActivity;
import com.dorsator.app.BaseNetFragment;
import com.dorsator.app.DefaultApplication;
import com.dorsator.volley.net.ResponseBean;

import unnamed.AppUtils;
import unnamed.IntListener;

public class SettingFragment extends BaseNetFragment implements View.OnClickListener {

    /**
     * Receives position numbers. When no listener was passed in, onCreateView takes the host
     * activity instead.
     */
    private IntListener listener = null;

    public SettingFragment() {
        super();
    }

    /**
     * A listener passed here is lost when the system recreates the fragment through the
     * no-argument constructor. onCreateView then falls back to the host activity, which must
     * implement IntListener.
     */
    @SuppressLint("ValidFragment")
    public SettingFragment(IntListener listener) {
        super();
        this.listener = listener;
    }

    private TextView userNameText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (listener == null) {
            listener = (IntListener) activity;
        }
        View view = super.inflateLayout(inflater, R.layout.fragment_setting);
        view.findViewById(R.id.return_title).setOnClickListener(this);
        userNameText = (TextView) view.findViewById(R.id.userAccount);
        // Shows the current login account; when logged out this is whatever getLoginAccount
        // returns for no account.
        userNameText.setText(DefaultApplication.getLoginAccount());
        view.findViewById(R.id.rlPerson).setOnClickListener(this);
        view.findViewById(R.id.rlResetPassword).setOnClickListener(this);
        view.findViewById(R.id.rlTerms).setOnClickListener(this);
        view.findViewById(R.id.rlPrivacy).setOnClickListener(this);
        View logoutButton = view.findViewById(R.id.loginOut);
        logoutButton.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the logout button keeps its space in the layout when
        // logged out.
        if (AppUtils.isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onSuccess(ResponseBean result) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_title:
                // The title button reports position 1, but only when a listener exists.
                if (listener != null) {
                    listener.onPositionSelected(1);
                }
                break;
            case R.id.rlPerson:
                if (AppUtils.checkLoginOrRedirect(activity)) {
                    startActivity(new Intent(activity, PersonActivity.class));
                }
                break;
            case R.id.rlResetPassword:
                if (AppUtils.checkLoginOrRedirect(activity)) {
                    startActivity(new Intent(activity, ChangPasswordActivity.class));
                }
                break;
            case R.id.rlTerms:
                WebViewActivity.start(activity, getString(R.string.term_of_service), getString(R.string.url_term_of_service));
                break;
            case R.id.rlPrivacy:
                WebViewActivity.start(activity, getString(R.string.privacy_policy), getString(R.string.url_privacy_policy));
                break;
            case R.id.loginOut:
                // Erases every value in the "user_info_2" preferences synchronously through
                // commit, blanks the shown account, opens the login screen and finishes the
                // current activity.
                DefaultApplication.getInstance().getSharedPreferences("user_info_2", Context.MODE_PRIVATE).edit().clear().commit();
                userNameText.setText("");
                LoginRegisterActivity.launch(activity, true, true);
                activity.finish();
                break;
        }
    }
}
