// Stand-in for ImmersionBar's ImmersionFragment (com.gyf.immersionbar.components, not served by Maven Central):
// a support Fragment that calls initImmersionBar() and onVisible() whenever it becomes visible to the user.
package com.gyf.immersionbar.components;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class ImmersionFragment extends Fragment {

    public abstract void initImmersionBar();

    public boolean immersionBarEnabled() {
        return true;
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && !isHidden()) {
            becameVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            becameVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            becameVisible();
        }
    }

    private void becameVisible() {
        if (immersionBarEnabled()) {
            initImmersionBar();
        }
        onVisible();
    }
}
