/*
 * Bottom-anchored dialog that lists customers in a RecyclerView and forwards the tapped one to an
 * OnItemSelectListener. The list must be set with setCustomers before the dialog is first shown,
 * because onCreate hands the current list reference to a new CustomerBottomAdapter only once.
 * After the content is set, the window is stretched to screen width, capped in height and pinned
 * to the bottom. showDialog and hideDialog act only when the showing state would change.
 */
package com.meituan.epassport.manage.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.model.CustomerBottomInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc  : 底部客户
 */
public class CustomerBottomDialog extends Dialog {


    private List<CustomerBottomInfo> customerList;
    private RecyclerView recyclerView;
    private CustomerBottomAdapter adapter;
    private OnItemSelectListener selectListener;

    public CustomerBottomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomerBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomerBottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null parent the root's own layout_ attributes are not applied; the window size is
        // set in adjustWindow instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.customer_bottom_dialog, null);
        setContentView(view);
        initRecyclerView(view);
        // Runs after setContentView so the decor view has content to measure.
        adjustWindow();

    }

    public void setSelectListener(OnItemSelectListener listener) {
        this.selectListener = listener;
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.custom_recyclerView);

        // If setCustomers has not been called yet, the adapter receives null and shows zero rows.
        adapter = new CustomerBottomAdapter(getContext(), customerList);
        adapter.setClickListener(this::onItemSelected);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void onItemSelected(CustomerBottomInfo info) {
        // A null item is dropped before reaching the listener.
        if (info == null) {
            return;
        }
        if (selectListener != null) {
            selectListener.onSelected(info);
        }
    }

    /**
     * 适配屏幕
     */
    private void adjustWindow() {
        Window window = getWindow();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width; the height keeps the window's existing value unless the cap below
        // applies.
        params.width = metrics.widthPixels;
        //最大高度为屏幕高度的0.6倍
        View decorView = window.getDecorView();
        // Measuring at the exact screen width with unlimited height yields the content's natural
        // height.
        decorView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example: on a 2000 px tall screen the cap is 1200 px; content measuring 1500 px gets
        // height 1200, content measuring 800 px keeps the existing height.
        if (decorView.getMeasuredHeight() >= (int) ((metrics.heightPixels * 0.6))) {
            params.height = (int) ((metrics.heightPixels * 0.6));
        }
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }


    /**
     * 设置客户列表
     */
    public void setCustomers(Map<String, String> data) {
        ArrayList<CustomerBottomInfo> list = new ArrayList<>();
        // Items follow the map's own iteration order; each key becomes the id, each value the
        // shown title, and each item is flagged so the adapter may highlight it. data must not be
        // null.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            CustomerBottomInfo info = new CustomerBottomInfo();
            info.setId(entry.getKey());
            info.setTitle(entry.getValue());
            info.setSelect(true);
            list.add(info);
        }
        setCustomers(list);

    }

    /**
     * 设置客户列表
     *
     * @param customers 客户列表
     */
    public void setCustomers(ArrayList<CustomerBottomInfo> customers) {
        // Replaces the field only; nothing is redrawn here.
        this.customerList = customers;

    }


    /**
     * 显示在底部
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnItemSelectListener {
        void onSelected(CustomerBottomInfo select);
    }
}
