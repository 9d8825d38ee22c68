/*
 * Title bar for the web container whose title area is a single-line, centred TextView that is cut
 * off with an ellipsis at the end. The base bar asks for that view through createTitleContentView.
 * The view renders titles as HTML, measures its own width, and reports taps to the bar's event
 * listener as a JSON object with status "action".
 */
package com.sankuai.erp.mstore.business.knb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.erp.mstore.business.R;
import com.sankuai.ng.common.log.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewTitleBar extends BaseTitleBar {
    public WebViewTitleBar(Context context) {
        super(context);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ITitleContent createTitleContentView() {
        return createTitleView();
    }

    public TitleTextView createTitleView() {
        TitleTextView titleView = new TitleTextView(getContext());
        titleView.setTextAppearance(getContext(), R.style.TitleBarTitleView);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        // These calls come after setTextAppearance, so the 16sp size and the TitleColor colour
        // override whatever the style sets.
        titleView.setTextSize(16);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.TitleColor));
        return titleView;
    }

    @SuppressLint("AppCompatCustomView")
    private class TitleTextView extends TextView implements OnClickListener, ITitleContent {
        public TitleTextView(Context context) {
            super(context);
            setOnClickListener(this);
        }

        @Override
        public void setTitleText(String title) {
            // Null or empty titles are ignored, leaving the previous title on screen.
            if (!TextUtils.isEmpty(title)) {
                setText(Html.fromHtml(title));
            }
        }

        @Override
        public String getTitleText() {
            return getText().toString();
        }

        @Override
        public int getCalculatedWidth() {
            // Width of the current text laid out on one line with this view's paint, regardless of
            // the view's own bounds.
            return (int) Layout.getDesiredWidth(getTitleText(), getPaint());
        }

        @Override
        public void setTitleContentParams(JSONObject paramJson) {
            // Parameters are only logged; they change nothing in the view.
            Log2.info("WebViewTitleBar", "setTitleContentParams -> paramJson : " + paramJson);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing.
            if (onTitleBarEventListener != null) {
                JSONObject actionEventJson = new JSONObject();
                try {
                    actionEventJson.put("status", "action");
                } catch (JSONException ignore) {
                }
                onTitleBarEventListener.onEvent(actionEventJson);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.business_knb_web_title_bar;
    }
}
