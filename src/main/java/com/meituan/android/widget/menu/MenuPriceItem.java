/*
 * Plain data holder for one menu row with a name and a price, both strings, which the menu view
 * reads when measuring and drawing.
 */
package com.meituan.android.widget.menu;

/**
 * 带价格的菜单项，包含名称和价格
 */
public class MenuPriceItem implements MenuItem2 {

    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
