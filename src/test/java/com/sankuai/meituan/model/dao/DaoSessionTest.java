package com.sankuai.meituan.model.dao;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.sankuai.meituan.model.DaoOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Entities written through the model's DAOs and read back on SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoSessionTest {

    private DaoSession openSession() {
        SQLiteDatabase db = new DaoOpenHelper(RuntimeEnvironment.getApplication(), "model-test.db", null).getWritableDatabase();
        return new DaoMaster(db).newSession();
    }

    @Test
    public void relationsAreQueriedByDeal() {
        DaoSession session = openSession();
        DealPoiRelationDao dao = (DealPoiRelationDao) session.getDao(DealPoiRelation.class);
        dao.insert(new DealPoiRelation("d7-p1", 1L, 7L));
        dao.insert(new DealPoiRelation("d7-p2", 2L, 7L));
        dao.insert(new DealPoiRelation("d8-p1", 1L, 8L));

        List<DealPoiRelation> relations = dao.queryByDealId(7L);
        assertEquals(2, relations.size());
        assertEquals(1, dao.queryByDealId(8L).size());
        assertEquals(0, dao.queryByDealId(9L).size());
    }

    @Test
    public void albumRequestGetsItsRowId() {
        DaoSession session = openSession();
        DealAlbumRequest request = new DealAlbumRequest(null, 1234L);
        DealAlbumRequestDao dao = (DealAlbumRequestDao) session.getDao(DealAlbumRequest.class);
        long rowId = dao.insert(request);
        assertEquals(Long.valueOf(rowId), request.getId());
        DealAlbumRequest loaded = (DealAlbumRequest) dao.load(rowId);
        assertEquals(Long.valueOf(1234L), loaded.getLastModified());
    }
}
