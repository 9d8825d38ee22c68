/*
 * Exposes SwitchView to JavaScript under the name MRNSwitchView and maps its props onto the view's
 * setters. A YellowBox warning appears each time a view instance is created.
 */
package com.meituan.android.mrn.component.switchview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.utils.YellowBox;

public class SwitchViewManager extends SimpleViewManager<SwitchView> {

  @Override
  protected SwitchView createViewInstance(ThemedReactContext context) {
    // The warning is raised for every switch created, not once per screen.
    YellowBox.showWarning(
            context,
            "MRNComponents 组件库的 Switch 组件已被废弃不再维护，请尽快使用 MTD 中的 Switch 替代");
    return new SwitchView(context);
  }

  /**
   * When JS removes the prop, the default false is passed, which resets the switch to off.
   */
  @ReactProp(name = "value", defaultBoolean = false)
  public void setValue(SwitchView view, boolean value) {
    view.setValue(value);
  }

  @ReactProp(name = "disabled", defaultBoolean = false)
  public void setDisabled(SwitchView view, boolean value) {
    view.setDisabled(value);
  }

  /**
   * With no default, a removed color prop arrives as null, which the view ignores.
   */
  @ReactProp(name = "tintColor", customType = "Color")
  public void setTintColor(SwitchView view, Integer color) {
    view.setTintColor(color);
  }

  @ReactProp(name = "onTintColor", customType = "Color")
  public void setOnTintColor(SwitchView view, Integer color) {
    view.setOnTintColor(color);
  }

  @ReactProp(name = "thumbTintColor", customType = "Color")
  public void setThumbTintColor(SwitchView view, Integer color) {
    view.setThumbTintColor(color);
  }

  @Override
  public String getName() {
    return "MRNSwitchView";
  }
}
