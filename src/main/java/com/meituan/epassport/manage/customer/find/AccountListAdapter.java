/*
 * Shows account entries as rows with login and phone, keeps at most one row selected by index, and
 * reports a valid tap to a listener. A tap goes to onAccountItemClicked. It refuses accounts whose
 * isSubmit() is true and shows a toast. Otherwise it stores the position, calls the listener and
 * rebinds every row. selectedPosition is the state shared between that handler and
 * onBindViewHolder, and clearSelection resets it. The adapter reads the list it was given and has
 * no method to replace it.
 */
package com.meituan.epassport.manage.customer.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.ManageResources;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CustomerAccountInfo.AccountInfo> accounts;

    /**
     * -1 means no selection; bound positions start at 0, so it never matches a row.
     */
    private int selectedPosition = -1;

    private OnItemClickListener itemClickListener;

    public AccountListAdapter(Activity activity, List<CustomerAccountInfo.AccountInfo> accounts) {
        this.context = activity;
        this.accounts = accounts;
    }

    /**
     * Rebinding all rows hides whatever select icon is currently visible.
     */
    public void clearSelection() {
        selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(ManageResources.layout.customer_account_list_item, viewGroup, false);

        final AccountViewHolder accountViewHolder = new AccountViewHolder(view);

        // The listener is set once per holder, so the row is looked up at tap time and a recycled
        // holder reports the row it currently shows.
        accountViewHolder.itemView.setOnClickListener(clickedView -> onAccountItemClicked(accountViewHolder, clickedView));

        return accountViewHolder;
    }

    private void onAccountItemClicked(AccountViewHolder accountViewHolder, View clickedView) {
        int position = accountViewHolder.getAdapterPosition();
        // NO_POSITION is returned while the holder is being removed or a layout is pending; such
        // taps are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // A pending account is rejected before selectedPosition changes, so the earlier selection
        // stays highlighted.
        if (accounts.get(position) != null && accounts.get(position).isSubmit()) {
            ToastUtils.showToast(context, "该账号有待审核的变更申请，请勿重复提交");
            return;
        }

        selectedPosition = position;

        if (itemClickListener != null) {
            itemClickListener.onclick(accounts.get(selectedPosition));
        }

        // The icon is shown at once, and the full rebind below then hides it on every other row.
        accountViewHolder.selectIcon.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Positions past the end of the list are left unbound.
        if (accounts == null || accounts.size() <= position) {
            return;
        }

        CustomerAccountInfo.AccountInfo accountInfo = accounts.get(position);

        AccountViewHolder accountViewHolder = ((AccountViewHolder) viewHolder);

        accountViewHolder.titleText.setText(accountInfo.getLogin());
        accountViewHolder.phoneText.setText(accountInfo.getPhone());

        // A row is highlighted only if it is selected and has no pending request.
        if (position == selectedPosition && !accountInfo.isSubmit()) {
            accountViewHolder.itemLayout.setSelected(true);
            accountViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            accountViewHolder.itemLayout.setSelected(false);
            accountViewHolder.selectIcon.setVisibility(View.GONE);
        }

        // All three texts share the same faded or opaque state.
        applyTextState(accountViewHolder.titleText, !accountInfo.isSubmit());
        applyTextState(accountViewHolder.phoneText, !accountInfo.isSubmit());
        applyTextState(accountViewHolder.bindPhoneText, !accountInfo.isSubmit());
    }

    // Accounts with a pending change request are shown with faded text.
    private void applyTextState(TextView textView, boolean available) {
        // Only alpha is replaced and RGB is kept, so repeated binds on a recycled view don't
        // compound: a colour 0xFF333333 becomes alpha 100 (about 39% opacity) with the same
        // 0x333333, and returns to alpha 255 when available.
        int color = textView.getCurrentTextColor();

        if (available) {
            textView.setTextColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            textView.setTextColor(Color.argb(100, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes if rows shift.
        return position;
    }

    /**
     * Receives the tapped account after the pending check has passed.
     */
    public interface OnItemClickListener {
        void onclick(CustomerAccountInfo.AccountInfo accountInfo);
    }

    /**
     * Caches the row's five views, looked up once when the holder is created.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        TextView titleText;
        TextView phoneText;
        ImageView selectIcon;
        TextView bindPhoneText;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(ManageResources.id.custom_item);
            titleText = itemView.findViewById(ManageResources.id.item_title);
            phoneText = itemView.findViewById(ManageResources.id.phone_number);
            selectIcon = itemView.findViewById(ManageResources.id.select_icon);
            bindPhoneText = itemView.findViewById(ManageResources.id.bind_phone_title);
        }
    }
}
