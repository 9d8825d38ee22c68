/*
 * Holds one picker column, an optional name plus its item list, and stores the list by reference,
 * so later edits to that list show through getItems.
 */
package com.meituan.erp.widgets.picker;

import java.util.List;

public class PickerColumn<T> {

  private String name;
  private List<T> items;

  public PickerColumn() {
  }

  public PickerColumn(List<T> items) {
    this.items = items;
  }

  public PickerColumn(String name, List<T> items) {
    this.name = name;
    this.items = items;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<T> getItems() {
    return items;
  }

  public void setItems(List<T> items) {
    this.items = items;
  }
}
