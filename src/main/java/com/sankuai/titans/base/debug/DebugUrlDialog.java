/*
 * Shows the current page URL with two actions: copying the URL to the clipboard, and opening it in
 * an external validator page through an ACTION_VIEW intent. Call setUrl and setToastService before
 * the dialog is first shown. onCreate only sets the text once, but the click handlers read mUrl
 * each time they run. The toast service is optional: when it is null, copying still happens but
 * gives no visible feedback.
 */
package com.sankuai.titans.base.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.clipboard.ClipboardService;
import com.sankuai.titans.base.R;
import com.sankuai.titans.base.Titans;
import com.sankuai.titans.protocol.services.IToastService;

import java.net.URLEncoder;

/**
 * 显示当前页面的实时url
 */
public class DebugUrlDialog extends TitansDebugBaseDialog {

    /** url-validator服务地址 */
    private static final String VALIDATE_URL = "https://validator.example/proxy/cases/url-validator/index.html?url=";

    private String mUrl;
    /**
     * Optional toast service; every toast call checks it for null.
     */
    private IToastService toastService;

    public DebugUrlDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_debug_url_dialog);
        TextView txtUrl = (TextView) findViewById(R.id.txt_url);
        txtUrl.setText(mUrl);
        // 保存到剪切板
        TextView txtCopy = (TextView) findViewById(R.id.txt_copy);
        txtCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The clipboard service is initialised on each click, just before writing to
                    // it. Any exception from initialising or writing ends up in the catch block.
                    ClipboardService.init(getContext(), null);
                    ClipboardService.setText("knb", mUrl, "knb", null);
                    if (toastService != null) {
                        toastService.showLongToast(v, getContext().getString(R.string.titans_debug_save_to_clip));
                    }
                } catch (Exception e) {
                    // A failure shows a toast with the exception message, when a toast service is
                    // present. It is always reported to the statistics service.
                    if (toastService != null) {
                        toastService.showLongToast(v, getContext().getString(R.string.titans_debug_save_to_clip_error, e.getMessage()));
                    }
                    Titans.serviceManager().getStatisticsService().reportClassError("DebugUrlDialog", "onCreate", e);
                }
            }
        });
        // 校验
        TextView txtDoctor = (TextView) findViewById(R.id.txt_doctor);
        txtDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLEncoder percent-encodes the page URL so that its own query characters stay
                // inside the single url parameter. For example, "a?b=1&c=2" becomes
                // "a%3Fb%3D1%26c%3D2".
                String doctorUrl = VALIDATE_URL + URLEncoder.encode(mUrl);
                Uri uri = Uri.parse(doctorUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent is started from the dialog's context, so another app or activity that
                // handles the validator link opens on top of the dialog.
                getContext().startActivity(intent);
            }
        });
    }

    public DebugUrlDialog setUrl(String url) {
        mUrl = url;
        return this;
    }

    public DebugUrlDialog setToastService(IToastService toastService) {
        this.toastService = toastService;
        return this;
    }
}
