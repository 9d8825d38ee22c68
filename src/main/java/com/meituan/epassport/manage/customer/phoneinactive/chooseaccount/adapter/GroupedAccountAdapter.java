/*
 * Lays out two titled sections in one RecyclerView: header one, the first list, header two, then
 * the second list. Each row position maps to a single account index that counts through the first
 * list and then continues into the second. That index is stored as the row's tag, saved in
 * selectedPosition on click and read back by getSelectedAccount. A click rebinds every row, so
 * only the chosen row shows as selected.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo.AccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.AccountViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupedAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {
    private static final int TYPE_HEADER_ONE = 1;
    private static final int TYPE_HEADER_TWO = 2;
    private static final int TYPE_ITEM_ONE = 3;
    private static final int TYPE_ITEM_TWO = 4;
    /**
     * -1 means nothing is chosen; otherwise it is an index that runs through the first list and
     * then on into the second.
     */
    private int selectedPosition = -1;
    /**
     * Both lists are filled by copying the constructor's lists, so later changes to the caller's
     * lists do not change the rows.
     */
    private final List<AccountInfo> firstAccounts = new ArrayList<>();
    private final List<AccountInfo> secondAccounts = new ArrayList<>();

    private String firstTitle;
    private String secondTitle;

    public GroupedAccountAdapter(List<AccountInfo> firstList, List<AccountInfo> secondList, String firstTitle, String secondTitle) {
        firstAccounts.addAll(firstList);
        secondAccounts.addAll(secondList);
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_ONE || viewType == TYPE_HEADER_TWO) {
            // Both header types share one layout; their titles are set at bind time.
            return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(ManageResources.layout.customer_account_list_dialog_header, parent, false));
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(ManageResources.layout.customer_account_list_dialog_item, parent, false);
            // Only item rows get a click listener, so headers can never be selected.
            itemView.setOnClickListener(view -> onItemClick(view));
            return new AccountViewHolder(itemView);
        }
    }

    private void onItemClick(View view) {
        // The tag holds the combined account index written in onBindViewHolder, not the adapter
        // position.
        int position = (int) view.getTag();
        if (selectedPosition != position) {
            selectedPosition = position;
            // Rebinding every row clears the icon on the previously selected row.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER_ONE) {
            TextView textView = holder.itemView.findViewById(ManageResources.id.header);
            textView.setText(firstTitle);
        } else if (viewType == TYPE_HEADER_TWO) {
            TextView textView = holder.itemView.findViewById(ManageResources.id.header);
            textView.setText(secondTitle);
        } else if (viewType == TYPE_ITEM_ONE) {
            // Skips header one, so adapter position 1 becomes account index 0.
            position = position - 1;
            holder.itemView.findViewById(ManageResources.id.select_icon).setSelected(position == selectedPosition);
            TextView textView = holder.itemView.findViewById(ManageResources.id.name);
            textView.setText(firstAccounts.get(position).getCustomerName());
            holder.itemView.setTag(position);
        } else if (viewType == TYPE_ITEM_TWO) {
            // Selection index spans both lists: second-list entries follow the first list
            position = position - 2;
            holder.itemView.findViewById(ManageResources.id.select_icon).setSelected((position == selectedPosition));
            TextView textView = holder.itemView.findViewById(ManageResources.id.name);
            // Example with two first-list accounts: position 4 gives combined index 2, and 2 - 2
            // picks entry 0 of the second list.
            textView.setText(secondAccounts.get(position - firstAccounts.size()).getCustomerName());
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count is two header rows plus every account, so a header still shows when its own
        // list is empty.
        return firstAccounts.size() + secondAccounts.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The second header sits right after header one and the first list; with three first-list
        // accounts it is at position 4.
        int headerTwoPosition = firstAccounts.size() + 1;
        if (position == 0) {
            return TYPE_HEADER_ONE;
        }
        if (position == headerTwoPosition) {
            return TYPE_HEADER_TWO;
        }
        if (position < headerTwoPosition) {
            return TYPE_ITEM_ONE;
        }
        return TYPE_ITEM_TWO;
    }

    @Nullable
    @Override
    public AccountInfo getSelectedAccount() {
        // The combined index is split back into the two lists: below the first list's size it
        // indexes the first list, otherwise the first list's size is subtracted.
        if (selectedPosition >= 0 && selectedPosition < firstAccounts.size()) {
            return firstAccounts.get(selectedPosition);
        }
        if (selectedPosition >= firstAccounts.size() && selectedPosition < firstAccounts.size() + secondAccounts.size()) {
            return secondAccounts.get(selectedPosition - firstAccounts.size());
        }
        // An index of -1, or one past both lists, gives null.
        return null;
    }
}
