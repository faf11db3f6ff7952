/*
 * Wraps an ORMLite Dao with Integer ids and adds list and fallback operations on top of single-row
 * create, update and delete. queryAll turns an empty result into null, and deleteAll and callers
 * such as loadUserSystem check for that null instead of an empty list.
 */
package com.galbedex.baseproject.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.dao.api.CommonDao;

import java.sql.SQLException;
import java.util.List;

public class GenericDao<T> implements CommonDao<T> {
    private Dao<T, Integer> dao;

    public GenericDao(Dao<T, Integer> dao) {
        this.dao = dao;
    }

    @Override
    public void insertAll(List<T> list) throws SQLException {
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                insert(list.get(i));
            }
        }
    }

    @Override
    public T insert(T t) throws SQLException {
        dao.create(t);
        return t;
    }

    @Override
    public void update(T t) throws SQLException {
        dao.update(t);
    }

    @Override
    public T createOrUpdate(T t) throws SQLException {
        int updateSize = 0;
        try {
            updateSize = dao.update(t);
        } catch (Exception e) {
            updateSize = dao.create(t);
        }
        if (updateSize == 0) {
            updateSize = dao.create(t);
        }
        return updateSize == 0 ? null : t;
    }

    @Override
    public List<T> queryAll() throws SQLException {
        List<T> allList = null;
        List<T> list = dao.queryForAll();
        if (list != null && list.size() > 0) {
            allList = list;
        }
        return allList;
    }

    @Override
    public List<T> queryByField(String key, String value) throws SQLException {
        return dao.queryBuilder().where().eq(key, value).query();
    }

    @Override
    public int delete(T t) throws SQLException {
        return dao.delete(t);
    }

    @Override
    public void deleteByField(String key, String value) throws SQLException {
        List<T> deleteAll = dao.queryBuilder().where().eq(key, value).query();
        if (deleteAll != null) {
            deleteList(deleteAll);
        }
    }

    @Override
    public int deleteAll() throws SQLException {
        int result = 0;
        List<T> deleteAll = queryAll();
        if (deleteAll != null) {
            for (T t : deleteAll) {
                delete(t);
            }
            result = deleteAll.size();
        }
        return result;
    }

    @Override
    public void deleteList(List<T> list) throws SQLException {
        if (list != null) {
            for (T t : list) {
                delete(t);
            }
        }
    }
}
