/*
 * Replaces a table's whole contents with the given list through GenericDao.
 */
package com.galbedex.baseproject.dao.impl;

import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.api.EntityDao;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class EntityDaoImpl implements EntityDao {

    @Override
    public <T> void insertObject(Dao<T, Integer> dao, List<T> list) throws SQLException {
        GenericDao<T> genericDao = new GenericDao<T>(dao);
        // Clearing first means the table ends up holding only the new list, and an empty list
        // leaves it empty.
        genericDao.deleteAll();
        genericDao.insertAll(list);
    }
}
