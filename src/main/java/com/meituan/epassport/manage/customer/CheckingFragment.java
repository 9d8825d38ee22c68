/*
 * Final confirmation screen of the customer flow, with one theme-tinted button that asks the
 * host's CustomerFlowListener to finish the flow. It consumes the back action by closing the whole
 * activity, so back never returns to earlier screens.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.theme.manager.ThemeManager;
import com.meituan.epassport.manage.R;

public class CheckingFragment extends BaseFragment implements BackPressHandler {
    private TextView nextButton;
    private CustomerFlowListener callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_checking_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("提交成功");
        bindViews(view);
        setupClickListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException when the host activity does not implement
        // CustomerFlowListener.
        callback = (CustomerFlowListener) context;
    }

    private void bindViews(View view) {
        nextButton = view.findViewById(R.id.next_btn);
        // SRC_IN keeps the background drawable's shape but paints it entirely in the theme color.
        nextButton.getBackground().setColorFilter(ThemeManager.getThemeColor(), PorterDuff.Mode.SRC_IN);
    }

    private void setupClickListener() {
        nextButton.setOnClickListener(this::onNextClicked);
    }

    private void onNextClicked(View view) {
        if (callback != null) {
            callback.finishFlow();
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the title when a hide/show transaction reveals this fragment again, since
        // onViewCreated does not run again then.
        if(!hidden){
            getActivity().setTitle("提交成功");
        }
    }
}
