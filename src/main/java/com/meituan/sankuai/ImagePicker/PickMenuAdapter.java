/*
 * Supplies the option dialog's ListView rows from (mode, label) pairs. Each row shows the label,
 * and getItem returns the whole pair so the click handler can read the mode.
 */
package com.meituan.sankuai.ImagePicker;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.sankuai.cep.component.nativephotokit.R;

import java.util.List;

public class PickMenuAdapter extends BaseAdapter {

    private Context context;

    private List<Pair<Integer, String>> items;

    public PickMenuAdapter(Context context, List<Pair<Integer, String>> items) {
     this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? 0 : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call without a parent, then given the label of the pair at
        // this position.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_menu, null);
        ((TextView)convertView.findViewById(R.id.menu_item_content)).setText(items.get(position).second);
        return convertView;
    }
}
