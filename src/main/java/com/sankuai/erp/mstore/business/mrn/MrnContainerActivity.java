package com.sankuai.erp.mstore.business.mrn;

import com.meituan.android.mrn.container.MRNBaseActivity;

/**
 * 应用内 React Native 页面的容器，页面由跳转链接中的 mrn_biz / mrn_entry / mrn_component 参数决定
 */
public class MrnContainerActivity extends MRNBaseActivity {
}
