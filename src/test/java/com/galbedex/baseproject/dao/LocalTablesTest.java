/*
 * Robolectric tests of the local ORMLite tables, using a helper opened before and closed after
 * each test. The tests cover the logged-in user table, the Syhc cache keyed by table name, and
 * saved questions split by kind. Each test writes through the app's DAO classes, then checks row
 * counts and values read back. Together they fix the upsert, ordering and lookup rules those
 * classes must keep.
 */
package com.galbedex.baseproject.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.Syhc;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.impl.AskQuestionDaoSessionImpl;
import com.galbedex.baseproject.dao.impl.BaseDao;
import com.galbedex.baseproject.dao.impl.SyhcDaoImpl;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {
    private SmDbOpenHelper helper;

    @Before
    public void setUp() {
        helper = new SmDbOpenHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /** A user as the login answer delivers it. */
    private static UserSystem user(int userId, String name) {
        // The user is built through Gson from JSON, the way the login reply is parsed, so only the
        // id, login name and user name are set.
        return new Gson().fromJson("{\"userId\":" + userId + ",\"loginName\":\"13800000000\",\"userName\":\""
                + name + "\"}", UserSystem.class);
    }

    @Test
    public void loggedInUserIsStoredOnceAndReadBackWithRefreshedGold() throws Exception {
        Dao<UserSystem, Integer> dao = helper.getUserSystemDao();
        GenericDao<UserSystem> users = new GenericDao<UserSystem>(dao);
        // Two upserts with the same userId 42 must leave a single row, with the second name
        // replacing the first.
        users.createOrUpdate(user(42, "first"));
        users.createOrUpdate(user(42, "renamed"));
        assertEquals(1, dao.countOf());

        BaseDao<UserSystem, Integer> session = new BaseDao<UserSystem, Integer>();
        UserSystem stored = session.getUserSystem(dao, RuntimeEnvironment.getApplication());
        assertEquals(42, stored.getUserId());
        assertEquals("renamed", stored.getUserName());

        // The split array is read in order as points, progold, total points and used points.
        // "120#30#500#380" gives userPoints 120, progold 30, totalPoints 500 and hadUsePoints 380.
        UserSystem refreshed = session.updateUserSystem(RuntimeEnvironment.getApplication(),
                "120#30#500#380".split("#"), dao);
        assertEquals(120L, refreshed.getUserPoints());
        // Reading the row again from the dao, instead of using the returned object, proves that
        // the refresh was written to the table.
        UserSystem reread = dao.queryForAll().get(0);
        assertEquals(120L, reread.getUserPoints());
        assertEquals(30, reread.getProgold());
        assertEquals(500L, reread.getTotalPoints());
        assertEquals(380L, reread.getHadUsePoints());

        users.deleteAll();
        // Once the table is empty, getUserSystem returns null rather than an empty user.
        assertNull(session.getUserSystem(dao, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void cacheRowsAreKeyedByTableName() throws Exception {
        Dao<Syhc, Integer> dao = helper.getSyhcDao();
        Syhc syhc = new Syhc();
        syhc.setTableName("bjImgName");
        syhc.setUpdateDate("a.jpg");
        // The second insert has the same tableName and a new value, so it must update the one row
        // in place; the count of 1 below checks this.
        SmDbUtil.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(dao, syhc);
        syhc = new Syhc();
        syhc.setTableName("bjImgName");
        syhc.setUpdateDate("b.jpg");
        SmDbUtil.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(dao, syhc);

        SyhcDaoImpl syhcDao = new SyhcDaoImpl();
        assertEquals(1, dao.countOf());
        assertEquals("b.jpg", syhcDao.queryByKey(dao, "bjImgName").getUpdateDate());
        // A row written by insertOrUpdate does not come back marked keep.
        assertFalse(syhcDao.queryByKey(dao, "bjImgName").isKeep());
        // deleteByKey returns the number of rows removed, which is one here.
        assertEquals(1, syhcDao.deleteByKey(dao, "bjImgName"));
        assertNull(syhcDao.queryByKey(dao, "bjImgName"));
    }

    @Test
    public void draftQuestionsAreSavedInPlaceListedAndDeleted() throws Exception {
        Dao<SmAskQuestionJson, Integer> dao = helper.getSmAskQuestionJsonDao();
        AskQuestionDaoSessionImpl session = new AskQuestionDaoSessionImpl();
        SmAskQuestionJson older = new SmAskQuestionJson();
        older.setKind((short) -1);
        older.setQueDes("older");
        older.setAskTime("2024-01-01 10:00:00");
        // The returned object is kept so that the edit below goes through saveOrUpdate again. The
        // count of two kind -1 rows afterwards shows the edit did not add a third row.
        older = session.saveOrUpdate(dao, older);
        SmAskQuestionJson newer = new SmAskQuestionJson();
        newer.setKind((short) -1);
        newer.setQueDes("newer");
        newer.setAskTime("2024-01-02 10:00:00");
        session.saveOrUpdate(dao, newer);
        SmAskQuestionJson favorite = new SmAskQuestionJson();
        favorite.setKind((short) 1);
        favorite.setSmAskQuestionId(7);
        session.saveOrUpdate(dao, favorite);

        older.setQueDes("older, edited");
        session.saveOrUpdate(dao, older);

        List<SmAskQuestionJson> drafts = session.queryList(dao, -1);
        assertEquals(2, drafts.size());
        // The newer question is listed first, and the edit leaves the older one second, with its
        // changed text.
        assertEquals("newer", drafts.get(0).getQueDes());
        assertEquals("older, edited", drafts.get(1).getQueDes());
        assertEquals(1, session.queryByKindAndId(dao, 1, 7).size());
        // The lookup by id is limited to the given kind: id 7 under kind -1 finds nothing,
        // although a kind 1 row has that id.
        assertTrue(session.queryByKindAndId(dao, -1, 7).isEmpty());

        session.delete(dao, drafts.get(0));
        assertEquals(1, session.queryList(dao, -1).size());
    }
}
