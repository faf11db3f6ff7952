package com.galbedex.baseproject.dao;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.Syhc;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Singleton helper for writing Syhc cache rows keyed by tableName.
 */
public class SmDbUtil {
    private static SmDbUtil instance;

    private SmDbUtil() {
    }

    /**
     * The context argument is ignored; synchronized keeps two threads from each creating an
     * instance.
     */
    public static synchronized SmDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SmDbUtil();
        }
        return instance;
    }

    /**
     * Stores syhc under its tableName, replacing the value of an existing row with that key.
     */
    public int insertOrUpdate(Dao<Syhc, Integer> dao, Syhc syhc) throws SQLException {
        // Only the first row with that tableName is touched.
        Syhc stored = dao.queryBuilder().where().eq("tableName", syhc.getTableName()).queryForFirst();
        if (stored == null) {
            return dao.create(syhc);
        }
        // An existing row takes just the updateDate of the argument and no other field; the return
        // value is the number of rows updated.
        stored.setUpdateDate(syhc.getUpdateDate());
        return dao.update(stored);
    }
}
