/*
 * Declares one contract for row operations on a single entity type T: single and bulk inserts,
 * updates, queries, and deletes, with field-based variants that take a column name and a string
 * value. Every method may throw SQLException to its caller.
 */
package com.galbedex.baseproject.dao.api;

import java.sql.SQLException;
import java.util.List;

/**
 * Plain table operations over one ORMLite dao; GenericDao implements it.
 */
public interface CommonDao<T> {
    void insertAll(List<T> list) throws SQLException;

    T insert(T t) throws SQLException;

    void update(T t) throws SQLException;

    T createOrUpdate(T t) throws SQLException;

    List<T> queryAll() throws SQLException;

    List<T> queryByField(String key, String value) throws SQLException;

    int delete(T t) throws SQLException;

    void deleteByField(String key, String value) throws SQLException;

    int deleteAll() throws SQLException;

    void deleteList(List<T> list) throws SQLException;
}
