/*
 * Wraps an inflated row view so the account adapters can reuse it; it holds no state of its own.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AccountViewHolder extends RecyclerView.ViewHolder {

    public AccountViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
