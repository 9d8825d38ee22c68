/*
 * Builds a location picker: a LocationWheelView goes into the dialog, preset with the stored
 * Location when one is given and handed two resource ids, and the right button passes the view's
 * current Location to the callback.
 */
package com.meituan.erp.widgets.picker.builder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.IdRes;
import android.view.View;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.picker.PickCallback;
import com.meituan.erp.widgets.picker.PickerDialog;
import com.meituan.erp.widgets.spinnerwheel.location.LocationWheelView;
import com.meituan.erp.widgets.spinnerwheel.location.bean.Location;

public class LocationPickerBuilder extends PickerBuilder<LocationPickerBuilder> {

  /**
   * Applied only when non-null; otherwise the view keeps its own starting selection.
   */
  private Location location;
  /**
   * Both ids are passed to the view unchanged on every build and are 0 when never set.
   */
  @Keep
  private int primaryResId;
  @IdRes
  private int secondaryResId;
  private PickCallback<Location> callback;

  public LocationPickerBuilder(Context context) {
    super(context);
  }

  public Location getLocation() {
    return location;
  }

  public LocationPickerBuilder setLocation(Location location) {
    this.location = location;
    return this;
  }

  public int getPrimaryResId() {
    return primaryResId;
  }

  public LocationPickerBuilder setPrimaryResId(int primaryResId) {
    this.primaryResId = primaryResId;
    return this;
  }

  public int getSecondaryResId() {
    return secondaryResId;
  }

  public LocationPickerBuilder setSecondaryResId(int secondaryResId) {
    this.secondaryResId = secondaryResId;
    return this;
  }

  public PickCallback<Location> getCallback() {
    return callback;
  }

  public LocationPickerBuilder setCallback(
      PickCallback<Location> callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public PickerDialog build() {
    super.build();
    final LocationWheelView locationWheelView = new LocationWheelView(context);
    if (location != null) {
      locationWheelView.setLocation(location);
    }
    locationWheelView.setResIds(primaryResId, secondaryResId);
    dialog.setContentView(locationWheelView);
    // Set after super.build(), so this fixed title replaces any title given to the builder.
    dialog.setTitleText(context.getString(ResourceIds.StringRes.ew_date_location));
    // Replaces the default dismiss on the right button; with no callback a tap does nothing and
    // the dialog stays open.
    dialog.setRightClickListener(v -> onConfirm(locationWheelView, v));

    return dialog;
  }

  private void onConfirm(LocationWheelView locationWheelView, View view) {
    if (callback != null) {
      callback.onPick(dialog, locationWheelView.getLocation());
    }
  }
}
