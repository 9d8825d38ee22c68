package com.sankuai.erp.mstore.home.mine.shopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.ResourceIds;
import com.sankuai.erp.mstore.customui.CustomSettingItem;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

import rx.functions.Action1;

/**
 * 修改门店信息
 *
 */
@Metadata(
        k = 1,
        mv = {1, 1, 16},
        bv = {1, 0, 3},
        d1 = "\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014J\b\u0010\u0007\u001a\u00020\u0004H\u0002J\b\u0010\b\u001a\u00020\u0004H\u0002\u00a8\u0006\t", d2 = {"Lcom/sankuai/erp/mstore/home/mine/shopinfo/ModifyShopInfo;", "Landroid/support/v7/app/AppCompatActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "registerListener", "setUpView", "mstore-2.4.102_release"}
)
public final class ModifyShopInfo extends AppCompatActivity {
    private HashMap viewCache;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.sankuai.erp.mstore.R.layout.mstore_activity_modify_shop_info);
        setUpView();
        registerListener();
    }

    private final void registerListener() {
        RxView.clicks((CustomSettingItem) findCachedViewById(ResourceIds.ViewIds.modify_shop_name))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNavigate((Void) o);
                    }

                    public final void onNavigate(Void it) {
                        ModifyShopInfo.this.startActivity(new Intent(ModifyShopInfo.this, ModifyShopName.class));
                    }
                });
        RxView.clicks((CustomSettingItem) findCachedViewById(ResourceIds.ViewIds.modify_shop_address))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNavigate((Void) o);
                    }

                    public final void onNavigate(Void it) {
                        ModifyShopInfo.this.startActivity(new Intent(ModifyShopInfo.this, ModifyShopAddress.class));
                    }
                });
    }

    private final void setUpView() {
    }

    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
