package com.sankuai.android.spawn.base;

import android.support.v4.app.Fragment;

/**
 * Base of the spawn fragments.
 */
public class BaseFragment extends Fragment {
}
