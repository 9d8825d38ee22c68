/*
 * Maps a user level to a drawable resource id, clamping out-of-range levels to the ends of a
 * seven-entry table.
 */
package com.meituan.android.base.util;

import com.sankuai.meituan.util.R;

import java.util.concurrent.TimeUnit;

public class UserLevelIcons {
    private static final int USER_LEVEL_ICONS[] = {
            R.drawable.ic_user_lv0, R.drawable.ic_user_lv1, R.drawable.ic_user_lv2,R.drawable.ic_user_lv3,R.drawable.ic_user_lv4,R.drawable.ic_user_lv5,R.drawable.ic_user_lv6
    };

    private static final long EXPIRE_SECONDS = TimeUnit.MINUTES.toSeconds(30);

    public static int getUserLevelIcon(int level) {
        // Level 9 gives the lv6 icon, -2 gives lv0 and 3 gives lv3.
        if (level > USER_LEVEL_ICONS.length - 1) {
            return USER_LEVEL_ICONS[USER_LEVEL_ICONS.length - 1];
        } else if (level < 0) {
            return USER_LEVEL_ICONS[0];
        } else {
            return USER_LEVEL_ICONS[level];
        }
    }
}
