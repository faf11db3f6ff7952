package com.galbedex.baseproject.dao.api;

import com.galbedex.baseproject.dao.entity.Syhc;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Cache rows keyed by their tableName.
 */
public interface SyhcDao {

    int deleteByKey(Dao<Syhc, Integer> dao, String key) throws SQLException;

    /**
     * The row stored under key, or null.
     */
    Syhc queryByKey(Dao<Syhc, Integer> dao, String key) throws SQLException;

    /**
     * Whether a flag row is stored under key.
     */
    boolean isFlagSet(Dao<Syhc, Integer> dao, String key) throws SQLException;

    /**
     * Stores a flag row under key, once.
     */
    void setFlag(Dao<Syhc, Integer> dao, String key) throws SQLException;
}
