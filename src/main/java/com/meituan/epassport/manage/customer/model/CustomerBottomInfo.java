package com.meituan.epassport.manage.customer.model;

/**
 * One row of the bottom choice dialog.
 */
public class CustomerBottomInfo {

    private String id;
    private String title;
    private boolean select;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
