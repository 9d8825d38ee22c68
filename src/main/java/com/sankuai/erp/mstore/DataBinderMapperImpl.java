/*
 * Maps Android data-binding layout resource ids and view tags to generated binding classes for
 * four layouts. getDataBinder turns a resource id into a small local id through LAYOUT_IDS. It
 * then checks that the root view's tag names the same layout and builds the matching binding.
 * getLayoutId works the other way, from tag to resource id through LayoutTags, and BindingNames
 * turns binding variable ids into names. collectDependencies returns the base-adapters library
 * mapper as its one dependency.
 */
package com.sankuai.erp.mstore;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.sankuai.erp.mstore.databinding.CheckIdentityFragmentBindingImpl;
import com.sankuai.erp.mstore.databinding.ModifyPasswordFragmentBindingImpl;
import com.sankuai.erp.mstore.databinding.StarDialogBindingImpl;
import com.sankuai.erp.mstore.databinding.StarSuccessDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * that the layout is not handled here.
   */
  private static final int LAYOUT_CHECK_IDENTITY = 1;
  private static final int LAYOUT_MODIFY_PASSWORD = 2;
  private static final int LAYOUT_STARDIALOG = 3;
  private static final int LAYOUT_STARSUCCESSDIALOG = 4;
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(4);
  
  static {
    LAYOUT_IDS.put(R.layout.mstore_check_identity_fragment, 1);
    LAYOUT_IDS.put(R.layout.mstore_modify_password_fragment, 2);
    LAYOUT_IDS.put(R.layout.mstore_star_dialog, 3);
    LAYOUT_IDS.put(R.layout.mstore_star_success_dialog, 4);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // A layout id from outside these four maps to 0 and falls through to return null; only local
    // ids 1 to 4 reach the switch.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A handled layout whose root view has no tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_CHECK_IDENTITY: {
          // The tag must equal the layout's variant-0 string exactly; any other tag for a known
          // layout throws IllegalArgumentException.
          if ("layout/mstore_check_identity_fragment_0".equals(tag)) {
            return new CheckIdentityFragmentBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for mstore_check_identity_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_MODIFY_PASSWORD: {
          if ("layout/mstore_modify_password_fragment_0".equals(tag)) {
            return new ModifyPasswordFragmentBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for mstore_modify_password_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_STARDIALOG: {
          if ("layout/mstore_star_dialog_0".equals(tag)) {
            return new StarDialogBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for mstore_star_dialog is invalid. Received: " + tag);
        }
        case LAYOUT_STARSUCCESSDIALOG: {
          if ("layout/mstore_star_success_dialog_0".equals(tag)) {
            return new StarSuccessDialogBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for mstore_star_success_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // Only the first view's tag is checked here, and no binding is built for any of the four
    // layouts, so a tagged known layout still returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTags.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Ids 0 to 2 have names; any other id gives null from SparseArray.get.
    return BindingNames.namesById.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class BindingNames {
    static final SparseArray<String> namesById = new SparseArray<String>(4);
    static {
      namesById.put(0, "_all");
      namesById.put(1, "dialog");
      namesById.put(2, "fragment");
    }
  }

  private static class LayoutTags {
    /**
     * The keys are the same tag strings that getDataBinder compares against, so both maps must
     * change together when a layout is added.
     */
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(4);

    static {
      layoutIdsByTag.put("layout/mstore_check_identity_fragment_0", R.layout.mstore_check_identity_fragment);
      layoutIdsByTag.put("layout/mstore_modify_password_fragment_0", R.layout.mstore_modify_password_fragment);
      layoutIdsByTag.put("layout/mstore_star_dialog_0", R.layout.mstore_star_dialog);
      layoutIdsByTag.put("layout/mstore_star_success_dialog_0", R.layout.mstore_star_success_dialog);
    }
  }
}
