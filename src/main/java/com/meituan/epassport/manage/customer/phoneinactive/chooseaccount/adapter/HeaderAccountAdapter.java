/*
 * Shows one titled section: a header row at position 0 followed by one row per account. Each
 * account row carries its account index as a tag. A click stores that index in selectedPosition
 * and rebinds the list, and getSelectedAccount turns the index back into an account.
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

public class HeaderAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * -1 until a row is tapped; after that it is an index into accounts, not an adapter position.
     */
    private int selectedPosition = -1;
    private final List<AccountInfo> accounts = new ArrayList<>();
    private final String headerTitle;

    public HeaderAccountAdapter(List<AccountInfo> source, String headerTitle) {
        accounts.addAll(source);
        this.headerTitle = headerTitle;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(ManageResources.layout.customer_account_list_dialog_header, parent, false);
            TextView textView = header.findViewById(ManageResources.id.header);
            // The title is set once when the header is created, because it never changes;
            // onBindViewHolder leaves header rows alone.
            textView.setText(headerTitle);
            return new AccountViewHolder(header);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ManageResources.layout.customer_account_list_dialog_item, parent, false);
        itemView.setOnClickListener(view -> onItemClick(view));
        return new AccountViewHolder(itemView);
    }

    private void onItemClick(View view) {
        // The tag is the account index stored during binding.
        int position = (int) view.getTag();
        if (selectedPosition != position) {
            selectedPosition = position;
            // A full rebind clears the icon on the old selection.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // Skip the header row
            position = position - 1;
            // Example: adapter position 3 binds account 2, which shows as selected only when
            // selectedPosition is 2.
            holder.itemView.findViewById(ManageResources.id.select_icon).setSelected(position == selectedPosition);
            TextView textView = holder.itemView.findViewById(ManageResources.id.name);
            textView.setText(accounts.get(position).getCustomerName());
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return accounts.size() + 1;
    }

    @Nullable
    @Override
    public AccountInfo getSelectedAccount() {
        // Catches both the unset -1 and any index past the end of the list.
        if (selectedPosition < 0 || selectedPosition >= accounts.size()) {
            return null;
        }
        return accounts.get(selectedPosition);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
}
