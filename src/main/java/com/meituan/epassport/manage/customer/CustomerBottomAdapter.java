/*
 * Renders CustomerBottomInfo titles as rows and tracks one selected row by adapter position. A row
 * click records the position, reports the item to the OnItemClickListener, then rebinds every row.
 * After that rebind only the selected row shows the highlight color and check icon.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.model.CustomerBottomInfo;

import java.util.List;

/**
 * desc  : 底部选择客户列表
 */
public class CustomerBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CustomerBottomInfo> customers;
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted.
     */
    private int selectedPosition = -1;
    private OnItemClickListener clickListener;

    public CustomerBottomAdapter(Context context, List<CustomerBottomInfo> customers) {
        this.context = context;
        this.customers = customers;
    }

    public void clearSelection() {
        selectedPosition = -1;
        // A full rebind is needed so the previously highlighted row loses its color and icon.
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.customer_bottom_dialog_item, parent, false);
        final ItemViewHolder viewHolder = new ItemViewHolder(view);
        // The listener reads the holder's position at click time instead of capturing one, so it
        // stays correct after the holder is recycled for another row.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, v));
        return viewHolder;
    }

    private void onItemClick(ItemViewHolder viewHolder, View v) {
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION is reported while a row is being removed or a data change has not been laid
        // out yet; such clicks are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectedPosition = position;
        if (clickListener != null) {
            clickListener.onclick(customers.get(selectedPosition));
        }
        // Shows the icon at once; the notifyDataSetChanged below then rebinds all rows, hiding the
        // icon on the old selection.
        viewHolder.selectIcon.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // A null list or a position past its end leaves the recycled row's previous content
        // untouched.
        if (customers == null || customers.size() <= position) {
            return;
        }

        CustomerBottomInfo item = customers.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.titleView.setText(item.getTitle());
        // A row is highlighted only when it is the selected position and its item's isSelect flag
        // is true; the dialog sets that flag on each item it builds from a map.
        if (position == selectedPosition && item.isSelect()) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_1890FF));
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_D9000000));
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return customers == null ? 0 : customers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public interface OnItemClickListener {
        void onclick(CustomerBottomInfo item);
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.customer_title_tv);
            selectIcon = itemView.findViewById(R.id.custom_select_iv);
        }
    }
}
