/*
 * Shows a dialog listing the customer accounts from a serialized CustomerAccountInfo argument and
 * reports which one the user picks. newInstance stores the data in the fragment arguments.
 * onViewCreated reads the data back, sorts the accounts by their bizLine value, picks one of three
 * adapters and wires the confirm and cancel buttons. Confirm asks the adapter for its selection,
 * passes it to the listener set through setAccountSelectListener and closes the dialog, or shows a
 * toast when nothing is chosen. A layout listener caps the list height at 60% of the screen.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meituan.epassport.base.theme.manager.ThemeManager;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.BaseAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.GroupedAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.HeaderAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.PlainAccountAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseAccDialogFragment extends DialogFragment {
    /**
     * Bundle key shared by newInstance and initRecyclerView; both must use the same key or the
     * account data is not found.
     */
    private static final String ARG_DATA_KEY = "data";
    /**
     * Stays null when initRecyclerView returns early because there are no arguments, no data or no
     * accounts; onConfirmClick treats a null adapter the same as no selection.
     */
    private BaseAccountAdapter<AccountViewHolder> adapter;
    /**
     * onConfirmClick calls this directly once an account is selected, so it needs to be set before
     * the user can confirm.
     */
    private AccountSelectListener accountSelectListener;
    /**
     * Kept as a field so one instance is registered on the list; it forwards every layout pass to
     * limitHeightToScreen.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> limitHeightToScreen(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

    /**
     * The data travels in the fragment arguments rather than a field, so it is read back in
     * initRecyclerView and the Bundle keeps it when the fragment is recreated.
     */
    public static ChooseAccDialogFragment newInstance(CustomerAccountInfo customerAccountInfo) {
        ChooseAccDialogFragment fragment = new ChooseAccDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DATA_KEY, customerAccountInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void limitHeightToScreen(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: on a screen 2000 px tall the cap is 1200 px, so a 1500 px list is cut to 1200
        // px and a 900 px list keeps its height.
        final int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        // The height only ever shrinks. Once the height equals the cap this check fails, so the
        // extra layout pass that setLayoutParams requests does not repeat endlessly.
        if (view.getHeight() > maxHeight) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = maxHeight;
            view.setLayoutParams(params);
        }
    }

    public void setAccountSelectListener(AccountSelectListener accountSelectListener) {
        this.accountSelectListener = accountSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return inflater.inflate(ManageResources.layout.customer_account_list_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built before the buttons are wired, because the confirm handler reads the
        // adapter that this call sets.
        initRecyclerView(view);
        view.findViewById(ManageResources.id.btn_confirm).setOnClickListener(button -> onConfirmClick(button));
        view.findViewById(ManageResources.id.btn_cancel).setOnClickListener(button -> onCancelClick(button));
        // Tints the confirm button with the current theme color.
        view.findViewById(ManageResources.id.btn_confirm).setBackgroundColor(ThemeManager.getThemeColor());
    }

    private void onConfirmClick(View view) {
        // getSelectedAccount returns null until a row has been tapped.
        CustomerAccountInfo.AccountInfo selectedInfo = adapter == null ? null : adapter.getSelectedAccount();
        if (selectedInfo != null) {
            accountSelectListener.onSelectAcct(selectedInfo);
            // Dismissal is allowed to lose state, so it still closes the dialog after the
            // fragment's state has been saved.
            dismissAllowingStateLoss();
        } else {
            Toast.makeText(getContext(), getString(ManageResources.string.customer_select_one_customer_alert), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    private void initRecyclerView(View view) {
        // Each early return leaves the list empty and the adapter null.
        if (getArguments() == null) {
            return;
        }
        CustomerAccountInfo customerAccountInfo = (CustomerAccountInfo) getArguments().getSerializable(ARG_DATA_KEY);
        if (customerAccountInfo == null) {
            return;
        }
        List<CustomerAccountInfo.AccountInfo> source = customerAccountInfo.getCustomerAcctInfos();
        if (source == null || source.size() == 0) {
            return;
        }
        // Split accounts by business line; any other line forces a plain list
        ArrayList<CustomerAccountInfo.AccountInfo> meisanList = new ArrayList<>();
        ArrayList<CustomerAccountInfo.AccountInfo> yijianList = new ArrayList<>();
        // Set by any account whose bizLine is neither "1" nor "2", a null bizLine included.
        boolean hasOtherLine = false;
        for (CustomerAccountInfo.AccountInfo info : source) {
            String bizLine = info.getBizLine();
            if (TextUtils.equals(bizLine, "1")) {
                meisanList.add(info);
            } else if (TextUtils.equals(bizLine, "2")) {
                yijianList.add(info);
            } else {
                hasOtherLine = true;
            }
        }

        // The plain list is built from all accounts, taking precedence over both
        // business-line lists.
        if (hasOtherLine) {
            adapter = new PlainAccountAdapter(source);
        } else if (meisanList.size() > 0 && yijianList.size() == 0) {
            adapter = new HeaderAccountAdapter(meisanList, getString(ManageResources.string.customer_account_can));
        } else if (meisanList.size() == 0 && yijianList.size() > 0) {
            adapter = new HeaderAccountAdapter(yijianList, getString(ManageResources.string.customer_account_zong));
        } else {
            // Reached only when both line lists are non-empty, since the source is non-empty and
            // every account is on line one or two here.
            adapter = new GroupedAccountAdapter(meisanList, yijianList, getString(ManageResources.string.customer_account_can), getString(ManageResources.string.customer_account_zong));
        }

        RecyclerView recyclerView = view.findViewById(ManageResources.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Every layout of the list rechecks the 60% height cap.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }
}
