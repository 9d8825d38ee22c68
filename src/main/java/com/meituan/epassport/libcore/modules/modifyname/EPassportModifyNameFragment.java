/*
 * Drives the contact-name change screen: it shows the stored account name, collects a new name and
 * hands non-empty input to a ModifyNamePresenter. The presenter is created in onCreate, so it
 * exists before onViewCreated wires the clicks. Results come back through the ModifyNameView
 * callbacks, where a modify-name hook from HookManager may replace the default toast-and-finish
 * handling. Pause, destroy and hidden-state changes are forwarded to the presenter.
 */
package com.meituan.epassport.libcore.modules.modifyname;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.libcore.ui.fastui.BaseToolBar;
import com.meituan.epassport.plugins.callbacks.HookManager;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.widgets.edittext.EPassportFormEditText;

import java.util.concurrent.TimeUnit;

public class EPassportModifyNameFragment extends BaseFragment implements ModifyNameView {

    private EPassportFormEditText nameEditText;

    private ModifyNamePresenter presenter;

    /**
     * Optional hint for the name field, set only through newInstance(String) or setEditHint. It is
     * applied in onViewCreated, so it must be set before the view is created.
     */
    private String editHint;

    public static EPassportModifyNameFragment newInstance() {
        return new EPassportModifyNameFragment();
    }

    /**
     * The hint is kept in a field rather than in the fragment arguments.
     */
    public static EPassportModifyNameFragment newInstance(String editHint) {
        EPassportModifyNameFragment epai = new EPassportModifyNameFragment();
        epai.setEditHint(editHint);
        return epai;
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ModifyNamePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epassport_fragment_change_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseToolBar toolBar = view.findViewById(R.id.change_name_tool_bar);

        TextView originAccountNameTextView = view.findViewById(R.id.origin_account_name);
        nameEditText = view.findViewById(R.id.ep_name_edit);

        // An empty view, 30 by 1 pixels, is installed as the form field's right view; it takes up
        // width on that side without showing anything.
        View rightView = new View(getContext());
        rightView.setLayoutParams(new ViewGroup.LayoutParams(30, 1));
        nameEditText.setRightView(rightView);
        // The hint is applied only when it is non-empty and the form widget exposes an inner edit
        // text; otherwise the field's hint is left unchanged.
        if (!TextUtils.isEmpty(editHint) && nameEditText.getEditText() != null) {
            nameEditText.getEditText().setHint(new SpannableString(editHint));
        }

        toolBar.init();
        toolBar.getLeftIconView().setOnClickListener(this::onBackClicked);
        toolBar.setTitleText("修改联系人姓名");
        originAccountNameTextView.setText("原联系人姓名：" + AccountStorage.getAccountName(getContext()));

        Button commitButton = view.findViewById(R.id.new_name_complete_button);
        commitButton.setBackgroundResource(ThemeConfig.current.getButtonBackgroundRes());
        commitButton.setOnClickListener(this::onCompleteClicked);

        RxView.d(commitButton)
                .n(1, TimeUnit.SECONDS)
                .g(this::onDebouncedClick);

        // enable the button only while a name is entered
        RxTextView.c(nameEditText.getEditText())
                .r(EPassportModifyNameFragment::isNotEmpty)
                .g(commitButton::setEnabled);
    }

    private void onBackClicked(View view) {
        if (!ActivityUtils.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    private void onCompleteClicked(View view) {
        submitName();

    }

    private void onDebouncedClick(Void v) {
        submitName();
    }

    private static Boolean isNotEmpty(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence);
    }



    /**
     * Both click handlers end here. An empty field never reaches the presenter and only shows the
     * empty-name toast; any other text, including spaces only, is submitted as is.
     */
    private void submitName() {
        if (!TextUtils.isEmpty(nameEditText.getText())) {
            presenter.submit(nameEditText.getText());
        } else {
            showToast("新联系人姓名不可为空");
        }
    }

    /**
     * Does nothing once the activity is destroyed. Otherwise the modify-name hook is asked first,
     * and only when it returns false does the fragment show the success toast and close the
     * activity, so an intercepting hook owns what happens next.
     */
    @Override
    public void onNameChangeSuccess() {
        if (!ActivityUtils.isActivityDestroyed(getActivity())) {
            boolean intercept = HookManager.getInstance().getModifyNameHook()
                    .interceptNameChanged(getActivity());
            if (!intercept) {
                showToast(R.string.epassport_name_changed);
                getActivity().finish();
            }
        }
    }

    /**
     * The throwable is parsed into an EpassportException and passed to the hook even if parsing
     * yields null. A toast appears only when the hook declines, the parsed exception is non-null
     * and it is marked for display.
     */
    @Override
    public void onNameChangeError(Throwable throwable) {
        if (!ActivityUtils.isActivityDestroyed(getActivity())) {
            EpassportException epe = ErrorHandler.getInstance().parse(throwable);
            boolean intercept = HookManager.getInstance().getModifyNameHook()
                    .interceptNameChangeError(getActivity(),epe);
            if (!intercept && epe != null && epe.isShow()) {
                showToast(epe.getShowMessage());
            }
        }
    }


    /**
     * Gives the presenter the host activity, which is null once the fragment is detached.
     */
    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    /**
     * Loading maps onto the BaseFragment progress indicator, switched off again in hideLoading.
     */
    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    /**
     * Lifecycle events reach the presenter only after the superclass has handled them.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }
}
