/*
 * Supplies the login tabs for a ViewPager. The constructor chooses which fragments exist, and
 * their order, from ThemeManager's login mode, and keeps each page title at the same index as its
 * fragment. The fragments are created once and kept, so getItem hands back the same instances.
 * Each fragment gets a listener that reads the adapter's listener field when an event arrives. So
 * the host can call setMobileListener or setLoginClickListener after construction, and events that
 * come while no listener is set are dropped.
 */
package com.meituan.epassport.base.login;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meituan.epassport.base.ResourceIds;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read at event time by the listener built in createMobileFragment, not captured when the
     * fragment is made.
     */
    private MobileLoginListener mobileListener;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    private OnLoginClickListener loginClickListener;
    private boolean showInterCode;
    private boolean rememberPassword;

    /**
     * Both flags are stored before the switch because createAccountFragment reads them while the
     * switch runs.
     */
    LoginPagerAdapter(FragmentManager fragmentManager,
            boolean showInterCode,
            boolean rememberPassword) {
        super(fragmentManager);
        this.showInterCode = showInterCode;
        this.rememberPassword = rememberPassword;
        // MOBILE_ACCOUNT puts the captcha tab first. Any mode without its own case falls to
        // default, which shows the password tab first and the captcha tab second.
        switch (ThemeManager.INSTANCE.getLoginMode()) {
            case MOBILE:
                fragments.add(createMobileFragment());
                pageTitles.add(ResourceUtils.getString(ResourceIds.string.epassport_login_use_captcha));
                break;
            case ACCOUNT:
                fragments.add(createAccountFragment());
                pageTitles.add(ResourceUtils.getString(ResourceIds.string.epassport_login_use_password));
                break;
            case MOBILE_ACCOUNT:
                fragments.add(createMobileFragment());
                pageTitles.add(ResourceUtils.getString(ResourceIds.string.epassport_login_use_captcha));
                fragments.add(createAccountFragment());
                pageTitles.add(ResourceUtils.getString(ResourceIds.string.epassport_login_use_password));
                break;
            default:
                fragments.add(createAccountFragment());
                pageTitles.add(ResourceUtils.getString(ResourceIds.string.epassport_login_use_password));
                fragments.add(createMobileFragment());
                pageTitles.add(ResourceUtils.getString(ResourceIds.string.epassport_login_use_captcha));
                break;
        }
    }

    /**
     * The inter-code picker and remember-password are both off.
     */
    LoginPagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, false, false);
    }

    /**
     * Returns the adapter's own list, so changes made through it change what getItem and getCount
     * return.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Protected so a subclass can supply a different mobile page. Each of the three callbacks
     * checks mobileListener at call time and forwards its arguments unchanged.
     */
    @NonNull
    protected EPassportMobileLoginFragment createMobileFragment() {
        EPassportMobileLoginFragment fragment = EPassportMobileLoginFragment
                .newInstance();
        fragment.setListener(new MobileLoginListener() {
            @Override
            public void onSendSmsCode(int areaCode, String mobile) {
                if (mobileListener != null) {
                    mobileListener.onSendSmsCode(areaCode, mobile);
                }
            }

            @Override
            public void onMobileLogin(int areaCode,
                    String mobile,
                    String verifyCode,
                    String loginType) {
                if (mobileListener != null) {
                    mobileListener
                            .onMobileLogin(areaCode, mobile, verifyCode, loginType);
                }
            }

            @Override
            public void onSendVoiceCode(int countryCode, String account) {
                if (mobileListener != null) {
                    mobileListener.onSendVoiceCode(countryCode, account);
                }
            }
        });
        return fragment;
    }

    /**
     * The fragment's login callback goes through dispatchLoginClick, so loginClickListener is
     * likewise looked up when the click happens.
     */
    protected EPassportAccountLoginFragment createAccountFragment() {
        EPassportAccountLoginFragment fragment = EPassportAccountLoginFragment
                .newInstance(showInterCode, rememberPassword);
        fragment.setLoginListener(
                (account, password, rememberPwd, countryCode) -> dispatchLoginClick(
                        account, password, rememberPwd, countryCode));
        return fragment;
    }

    /**
     * Drops the click when no listener has been set yet.
     */
    private void dispatchLoginClick(String account, String password,
            boolean rememberPwd,
            int countryCode) {
        if (loginClickListener != null) {
            loginClickListener
                    .onLoginClick(account, password, rememberPwd, countryCode);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setMobileListener(MobileLoginListener mobileListener) {
        this.mobileListener = mobileListener;
    }

    public void setLoginClickListener(
            OnLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    /**
     * Returns an empty title for a position past the title list instead of throwing.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (pageTitles.size() <= position) {
            return "";
        }
        return pageTitles.get(position);
    }

}
