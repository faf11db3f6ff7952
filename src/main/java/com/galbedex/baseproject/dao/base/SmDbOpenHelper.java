/*
 * ORMLite SQLite helper for the file sm.db. A single TABLES array drives both creating and
 * dropping tables, so an entity gets a table only when its class is listed there. Typed getters
 * hand out the Integer-keyed daos, for example getCrashBeanDao, which SmApplication's crash
 * handler writes through.
 */
package com.galbedex.baseproject.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.AmountDescription;
import com.galbedex.baseproject.dao.entity.CrashBean;
import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.baseproject.dao.entity.Messages;
import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmScreenAdvert;
import com.galbedex.baseproject.dao.entity.Syhc;
import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.baseproject.dao.entity.UserFriends;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database. Every table is dropped and created again on a version change.
 */
public class SmDbOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "sm.db";
    /**
     * Raising this value makes the platform call onUpgrade on existing installs, which erases all
     * local rows, unsent crash rows included.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * HuangliJson gets a table from this list even though no typed getter below returns its dao.
     */
    private static final Class<?>[] TABLES = {UserSystem.class, Syhc.class, UserFriends.class,
            Messages.class, CrashBean.class, SmAskQuestionJson.class, ReplyTempBean.class,
            Account.class, TestUser.class, AmountDescription.class, SmScreenAdvert.class,
            HuangliJson.class};

    public SmDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // createTableIfNotExists leaves existing tables alone, so running onCreate again
                // after onUpgrade does not fail on them.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The overridden callback cannot throw SQLException, so the failure is rethrown
            // unchecked and opening the database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // ignoreErrors set to true lets a table that was never created be skipped instead
                // of stopping the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Rebuilding after the drop leaves the same schema that a fresh install gets.
        onCreate(database, connectionSource);
    }

    /**
     * Each getter wraps getDao, whose daos ORMLite caches, so repeated calls are cheap.
     */
    public Dao<UserSystem, Integer> getUserSystemDao() throws SQLException {
        return getDao(UserSystem.class);
    }

    public Dao<Syhc, Integer> getSyhcDao() throws SQLException {
        return getDao(Syhc.class);
    }

    public Dao<UserFriends, Integer> getUserFriendsDao() throws SQLException {
        return getDao(UserFriends.class);
    }

    public Dao<Messages, Integer> getMessagesDao() throws SQLException {
        return getDao(Messages.class);
    }

    public Dao<CrashBean, Integer> getCrashBeanDao() throws SQLException {
        return getDao(CrashBean.class);
    }

    public Dao<SmAskQuestionJson, Integer> getSmAskQuestionJsonDao() throws SQLException {
        return getDao(SmAskQuestionJson.class);
    }

    public Dao<ReplyTempBean, Integer> getReplyTempBeanDao() throws SQLException {
        return getDao(ReplyTempBean.class);
    }

    public Dao<Account, Integer> getAccountDao() throws SQLException {
        return getDao(Account.class);
    }

    public Dao<TestUser, Integer> getTestUserDao() throws SQLException {
        return getDao(TestUser.class);
    }

    public Dao<AmountDescription, Integer> getAmountDescriptionDao() throws SQLException {
        return getDao(AmountDescription.class);
    }

    public Dao<SmScreenAdvert, Integer> getSmScreenAdvertDao() throws SQLException {
        return getDao(SmScreenAdvert.class);
    }
}
