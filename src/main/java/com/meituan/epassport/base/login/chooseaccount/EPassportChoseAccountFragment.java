/*
 * A dialog fragment that lists the accounts bound to one mobile number. Tapping an account hands
 * its ticket to ChooseAccountPresenter, which logs in and calls back showLoginSuccess or
 * showLoginError. The inputs are kept in plain fields by saveArguments, which is called from
 * newInstance or showFragment. The presenter is built in onCreate, before onCreateView binds the
 * views and asks the presenter to show the list, which in turn calls showAccounts. The nested
 * adapter and view holder draw each account's login name, business-line tags and last login time.
 */
package com.meituan.epassport.base.login.chooseaccount;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.CommonDialogFragment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.R;
import com.meituan.epassport.base.login.LoginInterceptor;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NeedAcctSwitch;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择账号的页面
 */
public class EPassportChoseAccountFragment extends CommonDialogFragment
    implements ChooseAccountView {

  private RecyclerView recyclerView;
  private AccountAdapter adapter;

  /**
   * Source of the account list; a null value or an empty list leaves the list empty.
   */
  private MobileSwitchResponse switchResponse;
  private MobileInfoNew mobileInfo;
  /**
   * Selects loginWithTicketAndCode, which passes authCode, instead of loginWithTicket.
   */
  private boolean useAuthCode;
  private String authCode;

  private ChooseAccountPresenter presenter;

  /**
   * Sets no Bundle and no interceptor, so the default LoginInterceptor applies.
   */
  public static EPassportChoseAccountFragment newInstance(MobileInfoNew mobileInfo, MobileSwitchResponse switchResponse,
                                                          boolean useAuthCode, String authCode) {
    EPassportChoseAccountFragment fragment = new EPassportChoseAccountFragment();
    fragment.saveArguments(switchResponse, mobileInfo, useAuthCode, authCode);
    return fragment;
  }

  /**
   * This default instance means showLoginSuccess never sees a null interceptor. setLoginInterceptor
   * ignores null so that this stays true.
   */
  private LoginInterceptor loginHelper = new LoginInterceptor();

  /**
   * Removes any instance with the same tag, then adds a new one. Both commits allow state loss.
   * Any throwable along the way shows a toast and returns false.
   */
  @SuppressWarnings("unused")
  public static boolean showFragment(FragmentManager fragmentManager,
                                     Bundle args,
                                     MobileInfoNew mobileInfo,
                                     MobileSwitchResponse switchResponse,
                                     boolean useAuthCode,
                                     String authCode,
                                     LoginInterceptor loginHelper) {
    // Returns false without touching the manager when it is null or its state is saved.
    if (fragmentManager == null || fragmentManager.isStateSaved()) {
      return false;
    } else {
      try {
        // Running pending commits first lets findFragmentByTag see an instance added by an
        // earlier, not yet executed transaction.
        fragmentManager.executePendingTransactions();

        EPassportChoseAccountFragment choseAccountFragment =
                (EPassportChoseAccountFragment) fragmentManager
                .findFragmentByTag(EPassportChoseAccountFragment.class.getSimpleName());
        if (choseAccountFragment != null) {
          fragmentManager.beginTransaction().remove(choseAccountFragment).commitAllowingStateLoss();
        }
        // Reflection needs a public no-argument constructor, which this class has implicitly.
        choseAccountFragment = EPassportChoseAccountFragment.class.newInstance();
        // A null interceptor is ignored, so the default one stays.
        choseAccountFragment.setLoginInterceptor(loginHelper);
        choseAccountFragment.setArguments(args);
        choseAccountFragment.saveArguments(switchResponse, mobileInfo, useAuthCode, authCode);
        fragmentManager
                .beginTransaction()
                .add(choseAccountFragment, EPassportChoseAccountFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        return true;
      } catch (Throwable e) {
        ToastUtils.show(EPassport.getAppContext(),
                EPassport.getAppContext().getString(R.string.epassport_open_voice_code_fail));
        return false;
      }
    }
  }

  public void setLoginInterceptor(LoginInterceptor loginHelper) {
    if (loginHelper == null) {
      return;
    }
    this.loginHelper = loginHelper;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here because onCreateView calls the presenter through showAccountList.
    presenter = new ChooseAccountPresenter(this);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    presenter.setLoading(hidden);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.epassport_fragment_choose_account, container, false);
    bindViews(view);
    // Must run after bindViews, because showAccounts sets the adapter on the recyclerView that
    // bindViews assigned.
    showAccountList();
    return view;
  }

  private void saveArguments(MobileSwitchResponse switchResponse, MobileInfoNew mobileInfo,
                             boolean useAuthCode, String authCode) {
    this.switchResponse = switchResponse;
    this.mobileInfo = mobileInfo;
    this.authCode = authCode;
    this.useAuthCode = useAuthCode;
  }

  private void bindViews(View view) {
    SimpleActionBar actionBar = (SimpleActionBar) view.findViewById(R.id.title_bar);
    actionBar.showBackButton();
    actionBar.setBackButtonClickListener(this::onBackClick);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    TextView textView = (TextView) view.findViewById(R.id.account_name_tips);
    // The tip shows the masked number, or an empty string when mobileInfo is null.
    textView.setText(String.format("您的手机号 %s 绑定了多个账号，请选择需要登录的账号",
        mobileInfo != null ? maskMobile(mobileInfo.getMobile()) : ""));
  }

  private void onBackClick(View view) {
    // Allows state loss, so the back button still closes the dialog after the state is saved.
    dismissAllowingStateLoss();
  }


  private void showAccountList() {
    // With no accounts, no adapter is set and the list stays blank.
    if (switchResponse == null
        || switchResponse.getNeedAcctSwitch() == null
        || switchResponse.getNeedAcctSwitch().isEmpty()) {
      return;
    }
    presenter.showAccounts(switchResponse.getNeedAcctSwitch());
  }


  // Keeps the first three and the trailing digits, hides the four in between
  private String maskMobile(String mobile) {
    if (mobile == null || mobile.length() < 11) {
      return mobile;
    }
    // For example, "13812345678" gives "138" + "****" + "5678" = "138****5678"; a 12-digit number
    // keeps five trailing digits.
    return String.format("%s****%s", mobile.substring(0, 3), mobile.substring(7));
  }

  @Override
  public void showAccounts(List<NeedAcctSwitch> accounts) {
    // The adapter copies the list. A tapped row's position comes back as the index into that copy.
    adapter = new AccountAdapter(accounts);
    adapter.setOnItemClickListener(index -> onAccountSelected(index));
    recyclerView.setAdapter(adapter);
  }

  private void onAccountSelected(int index) {
    if (useAuthCode) {
      // Only the ticket of the chosen account is sent; the mobile info is shared by every row.
      presenter.loginWithTicketAndCode(mobileInfo, adapter.getAccount(index).getTicket(), authCode);
    } else {
      presenter.loginWithTicket(mobileInfo, adapter.getAccount(index).getTicket());
    }
  }

  @Override
  public void showLoginSuccess(MobileSwitchResponse response) {
    // The interceptor can take over the switch response. Only when it declines does the screen
    // show a toast and finish the host activity.
    if (!loginHelper.shouldInterceptMobileSwitch(response)) {
      ToastUtils.show(getHostActivity(), getString(R.string.epassport_login_success));
      getHostActivity().finish();
    }
  }

  @Override
  public void showLoginError(Throwable error) {
    if (error instanceof ApiException) {
      // Server errors show their own message; any other failure shows the generic login-fail text.
      ToastUtils.show(getHostActivity(), ((ApiException) error).message);
    } else {
      ToastUtils.show(getHostActivity(), getString(R.string.epassport_login_fail));
    }
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void showError(Throwable error) {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public FragmentActivity getHostActivity() {
    // The presenter uses this activity to check whether it is finishing and to look up the
    // third-party app id.
    return getActivity();
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.show();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the presenter's subscriptions so that no pending login reports to this destroyed
    // fragment.
    presenter.hide();
  }

  @Override
  public void onThirdPartyLoginSuccess() {

  }

  /**
   * Caches the row's name, tag container and login-time views, which are looked up once per
   * inflated row.
   */
  private static class AccountViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private LinearLayout tagContainer;
    private TextView loginTimeView;

    public AccountViewHolder(@NonNull View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.name);
      tagContainer = (LinearLayout) itemView.findViewById(R.id.tag_container);
      loginTimeView = (TextView) itemView.findViewById(R.id.login_time);
    }

    public void bind(NeedAcctSwitch account) {
      nameView.setText(account.getLogin());
      // Rows are recycled, so old tags must be removed, or they would pile up on each bind.
      tagContainer.removeAllViews();
      if (account.getBizLines() != null) {

        for (int i = 0; i < account.getBizLines().size(); i++) {
          TextView tagView = createTagView(account.getBizLines().get(i));
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          // The 5 dp left margin goes only between tags, so the first tag sits flush.
          if (i != 0) {
            layoutParams.leftMargin = dpToPx(5);
          }
          tagContainer.addView(tagView, layoutParams);
        }
      }

      // Hides the row when the last-login time is null or empty, so no bare label is shown.
      if (TextUtils.isEmpty(account.getLasLoginTime())) {
        loginTimeView.setVisibility(View.GONE);
      } else {
        loginTimeView.setVisibility(View.VISIBLE);
        loginTimeView.setText(String.format("上次登录：%s", account.getLasLoginTime()));
      }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
      itemView.setOnClickListener(onClickListener);
    }

    private TextView createTagView(String tag) {
      TextView textView = new TextView(itemView.getContext());
      textView.setText(tag);
      textView.setBackgroundResource(R.drawable.epassport_choose_account_tag_bg);
      // The padding is given in dp and converted with the item's context, so it scales with screen
      // density.
      textView.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(1));
      textView.setTextColor(Color.parseColor("#555555"));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      return textView;
    }

    private int dpToPx(int size) {
      return DimenUtils.dp2px(itemView.getContext(), size);
    }
  }

  /**
   * Keeps its own ArrayList copy, so later changes to the caller's list do not affect the rows
   * shown.
   */
  private static class AccountAdapter extends RecyclerView.Adapter {

    private List<NeedAcctSwitch> accounts = new ArrayList<>();
    private AccountItemClickListener itemClickListener;

    private AccountAdapter(List<NeedAcctSwitch> accounts) {
      this.accounts.addAll(accounts);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemViewHolder(parent, viewType);
    }

    /**
     * Inflates without attaching to the parent; the RecyclerView attaches the row itself.
     */
    public AccountViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      return new AccountViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.epassport_choose_account_item, parent, false));
    }

    public NeedAcctSwitch getAccount(int position) {
      return accounts.get(position);
    }

    public void setOnItemClickListener(AccountItemClickListener listener) {
      this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindViewHolder(((AccountViewHolder) holder), position);
    }

    public void bindViewHolder(AccountViewHolder holder, int position) {
      holder.bind(getAccount(position));
      // The listener captures the position at bind time, and a later bind of the same holder
      // replaces it.
      holder.setOnClickListener((v) -> onItemClicked(position, v));
    }

    private void onItemClicked(int position, View v) {
      // With no listener set, taps are ignored.
      if (itemClickListener != null) {
        itemClickListener.onItemClick(position);
      }
    }

    @Override
    public int getItemCount() {
      return accounts.size();
    }

    /**
     * Reports only the tapped position; the fragment maps it back to an account with getAccount.
     */
    public interface AccountItemClickListener {

      void onItemClick(int index);
    }
  }
}
