/*
 * Handles a web-page request for one image through the native picker, optionally clipped. exec
 * parses the JSON args into JsonParam and builds picker limits in getPhotoParams. It then calls
 * ImagePickerHelper.select, whose callback answers the page with a list of local ids or base64
 * strings, or with an error message. If parsing or launching throws, the user sees a toast and the
 * page gets no callback.
 */
package com.sankuai.erp.mstore.business.knb.JsHandler;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.utils.LocalIdUtils;
import com.google.gson.JsonSyntaxException;
import com.meituan.sankuai.ImagePicker.model.ImageItem;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.ImageParamsBuilder;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.ng.commonutils.JsonUtils;
import com.sankuai.erp.mstore.business.imgpicker.ImagePickerHelper;
import com.sankuai.ng.common.log.Log2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseImageJsHandler extends BaseJsHandler {
    /**
     * Returned unchanged by getSignature.
     */
    public static final String SIGNATURE = "TVHTYc74v4CMjofwDi41jHquwPdA0LRSPZhcKFrFFcn59AkYzN4J9cREg/JLq3O3O5HxRjI2JQp74syJMR7USA==";
    public static final String NAME = "mstore.getCropImage";
    private static final String TAG = "ChooseImageJsHandler";
    /**
     * Set on each exec and read later by the picker callback, so a second exec before the callback
     * would replace the settings the callback uses.
     */
    private JsonParam params;

    @Override
    public void exec() {
        try {
            Log2.debug(TAG, "mJsBean.args : " + mJsBean.args);
            params = JsonUtils.fromJson(mJsBean.args, JsonParam.class);
            // A missing or non-positive mode becomes 1, so {"mode":0} and {"mode":-2} both select
            // with mode 1.
            int mode = params.mode > 0 ? params.mode : 1;
            ImagePickerHelper.select(jsHost().getContext(), mode, getPhotoParams(params), (imageResult) -> {
                // A picker error delivers a null result (ImagePickerHelper.selectByMode).
                ArrayList<ImageItem> items = imageResult == null ? null : imageResult.getSelectImageList();
                List<String> data = new ArrayList<>();
                if (!CollectionUtils.isEmpty(items)) {
                    String uri = null;
                    for (ImageItem item : items) {
                        // resultType 1 yields a local id, built from the clip uri when clipping
                        // was asked for and produced a non-empty uri, else from the original uri.
                        // resultType 2 yields the item's base64 text. Any other value leaves uri
                        // as it was, which is null for the first item.
                        if (params.resultType == 1) {
                            if (params.needClip && !TextUtils.isEmpty(item.getClipUri().toString())){
                                uri = new LocalIdUtils.Builder(item.getClipUri()).build();
                            }else{
                                uri = new LocalIdUtils.Builder(item.getUri()).build();
                            }
                        } else if (params.resultType == 2) {
                            uri = item.getBase64();
                        }
                        Log2.debug(TAG, "uri : " + uri);
                        data.add(uri);
                    }
                    // The page receives one object whose data field is the list, serialized by
                    // JsonUtils.
                    ChooseResult result = new ChooseResult();
                    result.data = data;
                    jsCallback(JsonUtils.toJson(result));
                } else {
                    // Reached both for a null picker result and for an empty selection.
                    jsCallbackErrorMsg("获取图片失败");
                }
            });
        } catch (JsonSyntaxException ex) {
            Log2.error(TAG, "从Json中解析参数失败", ex);
            Toast.makeText(mJsHost.getContext(), "H5页面传递参数解析失败，请重新操作", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log2.error(TAG, "获取图片失败", ex);
            Toast.makeText(mJsHost.getContext(), "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clip sizes are raised to at least 800, so 0 becomes 800 and 1000 stays 1000. A max size of 0
     * falls back to 1200 wide and 1600 high. Selection is limited to a single image.
     */
    private ImageParams getPhotoParams(JsonParam params) {
        return ImageParamsBuilder.create()
                .withClipWidth(Math.max(params.clipWidth, 800))
                .withClipHeight(Math.max(params.clipHeight, 800))
                .withMaxWidth(params.maxWith == 0 ? 1200 : params.maxWith)
                .withMaxHeight(params.maxHeight == 0 ? 1600 : params.maxHeight)
                .withMaxNum(1)//仅允许单选
                .withNeedClip(params.needClip)
                .withResultType(params.resultType)
                .build();
    }

    @Override
    public String getSignature() {
        return SIGNATURE;
    }

    @Keep
    static class JsonParam implements Serializable {
        int mode;
        int clipWidth;
        int clipHeight;
        int compression;
        int size;
        int maxWith;
        int maxHeight;
        int resultType;
        boolean needClip;
    }

    @Keep
    static class ChooseResult implements Serializable {
        List<String> data;
    }
}
