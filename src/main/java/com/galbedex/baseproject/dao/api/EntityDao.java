package com.galbedex.baseproject.dao.api;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface EntityDao {

    /**
     * Replaces the table's rows with the given list.
     */
    <T> void insertObject(Dao<T, Integer> dao, List<T> list) throws SQLException;
}
