/*
 * Lazily opens the app's writable database through DaoOpenHelper and serves the one DaoSession
 * built from it. AppContextHolder must hold the application before the first get().
 */
package com.meituan.android.singleton;

import com.sankuai.meituan.model.DaoOpenHelper;
import com.sankuai.meituan.model.dao.DaoMap;
import com.sankuai.meituan.model.dao.DaoMaster;
import com.sankuai.meituan.model.dao.DaoSession;

public class DaoSessionProvider {
    private static final LazyValue<DaoSession> holder = new LazyValue<DaoSession>() {
        @Override
        protected DaoSession create() {
            return createSession();
        }

        protected DaoSession createSession() {
            DaoMaster master = new DaoMaster(
                    new DaoOpenHelper(AppContextHolder.getContext(), "meituan.db", null).getWritableDatabase());
            DaoSession session = master.newSession();
            // Mappings are set up after the session is created and before it is returned, so every
            // caller of get() sees them already set up.
            DaoMap.initMappings();
            return session;
        }
    };

    public static DaoSession get() {
        return holder.get();
    }
}
