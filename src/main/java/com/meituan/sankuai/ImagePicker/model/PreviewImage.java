/*
 * Serializable message describing a preview action. It holds which event it is (one of the EVENT_
 * constants), the list of items to show, the current position in that list, and an action number
 * that starts at 0. It only holds state: the setters do no range checks, so index is not tied to
 * the size of previewSource.
 */
package com.meituan.sankuai.ImagePicker.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PreviewImage implements Serializable {
    /**
     * EVENT_NONE is also the value event holds until setEvent is called.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_SHOW = 1;
    public static final int EVENT_CHANGE = 2;
    public static final int EVENT_CLOSE = 3;

    /**
     * 操作类型
     * 1.打开预览
     * 2.切换预览
     * 3.关闭预览
     */
    private int event;
    /**
     * 预览内容
     */
    private ArrayList<ImageItem> previewSource;

    /**
     * 当前索引
     */
    private int index;

    private int action = 0;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public ArrayList<ImageItem> getPreviewSource() {
        return previewSource;
    }

    public void setPreviewSource(ArrayList<ImageItem> previewSource) {
        this.previewSource = previewSource;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "PreviewImage{" +
                "event=" + event +
                ", previewSource=" + previewSource +
                ", index=" + index +
                ", action=" + action +
                '}';
    }
}
