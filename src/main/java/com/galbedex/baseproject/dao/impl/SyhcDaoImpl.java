/*
 * Uses Syhc rows as named flags: a row whose tableName equals the key means the flag is set.
 */
package com.galbedex.baseproject.dao.impl;

import com.galbedex.baseproject.dao.api.SyhcDao;
import com.galbedex.baseproject.dao.entity.Syhc;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class SyhcDaoImpl implements SyhcDao {

    @Override
    public int deleteByKey(Dao<Syhc, Integer> dao, String key) throws SQLException {
        DeleteBuilder<Syhc, Integer> builder = dao.deleteBuilder();
        // Every row with that tableName is removed and the count is returned, which clears the
        // flag.
        builder.where().eq("tableName", key);
        return builder.delete();
    }

    @Override
    public Syhc queryByKey(Dao<Syhc, Integer> dao, String key) throws SQLException {
        // Returns the first match, or null when there is none.
        return dao.queryBuilder().where().eq("tableName", key).queryForFirst();
    }

    @Override
    public boolean isFlagSet(Dao<Syhc, Integer> dao, String key) throws SQLException {
        return queryByKey(dao, key) != null;
    }

    @Override
    public void setFlag(Dao<Syhc, Integer> dao, String key) throws SQLException {
        // Checking first keeps setFlag from adding a second row for a key that is already set.
        if (!isFlagSet(dao, key)) {
            Syhc flag = new Syhc();
            flag.setTableName(key);
            dao.create(flag);
        }
    }
}
