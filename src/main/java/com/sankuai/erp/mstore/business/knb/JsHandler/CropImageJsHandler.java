/*
 * Crops one image the page names by uri and returns the clipped result's uri as a single string.
 * exec parses JsonParam, wraps the uri in an ImageItem, and passes it to
 * ImagePickerHelper.cropImage with the limits from getPhotoParams. A JSON or launch failure shows
 * a toast instead of answering the page.
 */
package com.sankuai.erp.mstore.business.knb.JsHandler;

import android.support.annotation.Keep;
import android.widget.Toast;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.JsonSyntaxException;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.ImageParamsBuilder;
import com.sankuai.ng.commonutils.JsonUtils;
import com.sankuai.erp.mstore.business.imgpicker.ImagePickerHelper;
import com.sankuai.ng.common.log.Log2;

import java.io.Serializable;

public class CropImageJsHandler extends BaseJsHandler {
    public final static String NAME = "mstore.getCropImage";
    private static final String TAG = "CropImageJsHandler";
    private JsonParam params;

    @Override
    public void exec() {
        try {
            Log2.debug(TAG, "mJsBean.args : " + mJsBean.args);
            params = JsonUtils.fromJson(mJsBean.args, JsonParam.class);
            // The crop callback is the only place the page is answered on the success path.
            ImagePickerHelper.cropImage(new ImageItem(params.uri),getPhotoParams(params), (imageResult) -> {
                // A missing clip uri is reported to the page as a crop failure.
                if(imageResult.getClipUri() != null) {
                    ChooseResult result = new ChooseResult();
                    result.data = imageResult.getClipUri().toString();
                    jsCallback(JsonUtils.toJson(result));
                }else {
                    jsCallbackErrorMsg("裁剪图片失败");
                }
            });
        } catch (JsonSyntaxException ex) {
            Log2.error(TAG, "从Json中解析参数失败", ex);
            Toast.makeText(mJsHost.getContext(), "H5页面传递参数解析失败，请重新操作", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log2.error(TAG, "裁剪图片失败", ex);
            Toast.makeText(mJsHost.getContext(), "裁剪图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The values are passed unchanged with no defaults, unlike the choose handler, so a missing
     * clipWidth reaches the builder as 0. Clipping is always turned on.
     */
    private ImageParams getPhotoParams(JsonParam params) {
        return ImageParamsBuilder.create()
                .withClipWidth(params.clipWidth)
                .withClipHeight(params.clipHeight)
                .withCompression(params.compression)
                .withNeedClip(true)
                .withResultType(params.resultType)
                .build();
    }

    @Keep
    static class JsonParam implements Serializable {
        String uri;
        int clipWidth;
        int clipHeight;
        int compression;
        int resultType;
    }

    @Keep
    static class ChooseResult implements Serializable {//返回结构不一致
        String data;
    }
}
