package com.sankuai.mstore.widget;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.erp.widgets.alert.CustomAlertDialog;
import com.meituan.erp.widgets.alert.builder.AlertBuilders;
import com.meituan.erp.widgets.button.TagT1;
import com.meituan.erp.widgets.picker.PickerDialog;
import com.meituan.erp.widgets.picker.builder.PickerBuilders;
import com.meituan.erp.widgets.toast.ToastUtils;
import com.sankuai.mstore.widget.dialog.TextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The widgets the app shows: a TextDialog and a toast on an activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    @Test
    public void textDialogShowsAndConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] confirmed = {false};
        TextDialog dialog = TextDialog.builder()
                .setTitle("提示")
                .setMessage("确定退出登录吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmListener(d -> {
                    confirmed[0] = true;
                    d.dismiss();
                })
                .build(activity);
        dialog.show();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        TextView message = shown.findViewById(R.id.ng_base_dialog_message);
        assertEquals("确定退出登录吗？", message.getText().toString());
        shown.findViewById(R.id.ng_base_dialog_confirm).performClick();
        assertTrue(confirmed[0]);
        assertTrue(!shown.isShowing());
    }

    @Test
    public void toastShowsTitleAndMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.show(activity, "保存成功", "店铺信息已更新");
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView msg = toast.getView().findViewById(com.meituan.erp.widgets.R.id.ew_toast_msg);
        assertEquals("店铺信息已更新", msg.getText().toString());
    }

    @Test
    public void alertAndDatePickerShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] clicked = {null};
        CustomAlertDialog alert = AlertBuilders.twoButtonAlertBuilder(activity)
                .setMessage("确认删除？")
                .setLeftText("取消")
                .setRightText("删除")
                .setRightListener((d, input) -> {
                    clicked[0] = "right";
                    d.dismiss();
                })
                .build();
        alert.show();
        assertTrue(alert.isShowing());
        alert.findViewById(com.meituan.erp.widgets.R.id.ew_alert_right_btn).performClick();
        assertEquals("right", clicked[0]);

        final Integer[][] picked = {null};
        PickerDialog picker = PickerBuilders.datePicker(activity)
                .setDate(new Integer[]{2024, 2, 29})
                .setCallback((d, date) -> picked[0] = date)
                .build();
        picker.show();
        assertTrue(picker.isShowing());
        picker.findViewById(com.meituan.erp.widgets.R.id.ew_picker_btn_right).performClick();
        assertNotNull(picked[0]);
        assertEquals(Integer.valueOf(2024), picked[0][0]);
    }

    @Test
    public void tagShowsItsTextColorUnchecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagT1 tag = new TagT1(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.meituan.erp.widgets.R.attr.ew_textColor, "#FF0000").build());
        assertEquals(Color.RED, tag.getButton().getCurrentTextColor());
    }
}
