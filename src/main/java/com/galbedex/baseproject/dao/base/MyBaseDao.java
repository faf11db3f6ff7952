package com.galbedex.baseproject.dao.base;

import com.galbedex.baseproject.SmApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table access through the application's helper, by entity class. A failed statement is logged
 * and reported as an empty list, 0 or false.
 */
public class MyBaseDao<T> {

    public <E> List<E> queryForEq(Class<E> clazz, String fieldName, Object value) {
        try {
            Dao<E, ?> dao = SmApplication.getHelper().getDao(clazz);
            return dao.queryForEq(fieldName, value);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<E>();
        }
    }

    @SuppressWarnings("unchecked")
    public <E> int create(E data) {
        try {
            Dao<E, ?> dao = SmApplication.getHelper().getDao((Class<E>) data.getClass());
            return dao.create(data);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True when at least one row was deleted.
     */
    public <E> boolean deleteForEq(Class<E> clazz, String fieldName, Object value) {
        try {
            Dao<E, ?> dao = SmApplication.getHelper().getDao(clazz);
            DeleteBuilder<E, ?> builder = dao.deleteBuilder();
            builder.where().eq(fieldName, value);
            return builder.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
