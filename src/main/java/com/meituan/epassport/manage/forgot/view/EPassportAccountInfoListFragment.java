/*
 * Shows the accounts held in the shared forgot-password state as a tappable list. onViewCreated
 * reads the AccInfo kept in the host activity's ViewModel and gives its account list to
 * AccountAdapter. A tap on a row goes through OnAccountClickListener to onAccountSelected, which
 * stores that account's ticket in the same ViewModel and tells the host to move to the next step.
 * The host is captured in onAttach. The page is reported to TrackAgent at create, start and stop
 * under step index 1.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.ActionCallback;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.track.TrackAgent;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.forgot.ForgotTrackIds;
import com.meituan.epassport.manage.forgot.model.AccInfo;

import java.util.List;

public class EPassportAccountInfoListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AccountAdapter adapter;
    private ActionCallback callback;

    /**
     * Defaults to 2, the flow that contains this list. newInstance overrides it through the
     * arguments, and the same default applies when the key is absent.
     */
    private int launchType = 2;

    public static EPassportAccountInfoListFragment newInstance(int launchType) {
        EPassportAccountInfoListFragment fragment = new EPassportAccountInfoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("launch_type", launchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host serves as the step controller only if it implements ActionCallback; otherwise
        // callback stays null.
        if (context instanceof ActionCallback) {
            callback = (ActionCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            launchType = getArguments().getInt("launch_type", 2);
        }
        // Step index 1 matches this page's position in the phone-verification flow, so create,
        // start and stop events all share one cid.
        TrackAgent.trackPageCreate(ForgotTrackIds.getCid(launchType, 1));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ManageResources.layout.epassport_fragment_account_info_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ManageResources.id.info_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Expects account info to be in the activity-scoped ViewModel before this view is created,
        // since getList is called on whatever getAccountInfo returns. It is the same object that
        // setAccInfo writes.
        adapter = new AccountAdapter(EPassportFindPasswordActivity.getAccountInfo(getActivity()).getList(),
                this::onAccountSelected);
        recyclerView.setAdapter(adapter);
    }

    private void onAccountSelected(AccInfo.Account account) {
        // The ticket is stored before onSuccess because the reset step reads it with getTicket as
        // soon as the activity swaps fragments.
        EPassportFindPasswordActivity.saveTicket(getActivity(), account.ticket);
        callback.onSuccess();
    }

    private interface OnAccountClickListener {
        void onClick(AccInfo.Account user);
    }

    private static class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        /**
         * Not final because setAccounts replaces the whole list and redraws every row.
         */
        private List<AccInfo.Account> accounts;
        private final OnAccountClickListener clickListener;

        AccountAdapter(List<AccInfo.Account> accounts, OnAccountClickListener listener) {
            this.accounts = accounts;
            this.clickListener = listener;
        }

        void setAccounts(List<AccInfo.Account> accounts) {
            this.accounts = accounts;
            notifyDataSetChanged();
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(ManageResources.layout.epassport_item_account_info, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows rather than failing.
            return accounts != null ? accounts.size() : 0;
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            bindAccount(holder, position);
        }

        public void bindAccount(final AccountViewHolder holder, int position) {
            final AccInfo.Account account = accounts.get(position);
            Resources resources = holder.itemView.getResources();
            holder.accountText.setText(resources.getString(ManageResources.string.epassport_find_password_account_format, account.login));
            // The listener is reset on every bind, so a recycled row always reports the account
            // now bound to it, not the one it first showed.
            holder.itemView.setOnClickListener(view -> onItemClick(account, view));
        }

        private void onItemClick(AccInfo.Account user, View view) {
            // With no listener the rows ignore taps.
            if (clickListener != null) {
                clickListener.onClick(user);
            }
        }
    }

    private static class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView accountText;

        AccountViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(ManageResources.id.account_tv);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackAgent.trackPageStart(ForgotTrackIds.getCid(launchType, 1),
                ForgotTrackIds.getPageInfo(launchType, 1));
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackAgent.trackPageStop(ForgotTrackIds.getCid(launchType, 1),
                ForgotTrackIds.getPageInfo(launchType, 1));
    }
}
