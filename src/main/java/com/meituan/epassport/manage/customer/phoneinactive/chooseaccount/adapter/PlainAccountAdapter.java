/*
 * Shows every account as a flat list with no headers, so each adapter position is the account
 * index itself. Each row's position is stored as its tag. A click saves it in selectedPosition and
 * rebinds the list, and getSelectedAccount returns that account or null.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo.AccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.AccountViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlainAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {
    /**
     * -1 means no row has been tapped yet.
     */
    private int selectedPosition = -1;
    private final List<AccountInfo> accounts = new ArrayList<>();

    public PlainAccountAdapter(List<AccountInfo> source) {
        // Copies the source so the rows do not follow later changes to the caller's list.
        accounts.addAll(source);
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ManageResources.layout.customer_account_list_dialog_item, parent, false);
        itemView.setOnClickListener(view -> onItemClick(view));
        return new AccountViewHolder(itemView);
    }

    private void onItemClick(View view) {
        // The tag was set when the row was bound and equals the account index.
        int position = (int) view.getTag();
        if (selectedPosition != position) {
            selectedPosition = position;
            // Rebinding all rows moves the selected icon off the old row.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        // Row views are recycled, so the selected state is reset on every bind instead of being
        // left over from the view's previous account.
        holder.itemView.findViewById(ManageResources.id.select_icon).setSelected(position == selectedPosition);
        TextView textView = holder.itemView.findViewById(ManageResources.id.name);
        textView.setText(accounts.get(position).getCustomerName());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public AccountInfo getSelectedAccount() {
        // An unset or out-of-range index returns null, which the dialog treats as no selection.
        if (selectedPosition < 0 || selectedPosition >= accounts.size()) {
            return null;
        }
        return accounts.get(selectedPosition);
    }
}
