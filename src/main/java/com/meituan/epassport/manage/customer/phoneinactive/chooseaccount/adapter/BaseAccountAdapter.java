/*
 * Common parent of the three account adapters, so the dialog can hold any one of them and ask it
 * for the chosen account.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

public abstract class BaseAccountAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    @Nullable
    public abstract CustomerAccountInfo.AccountInfo getSelectedAccount();
}
