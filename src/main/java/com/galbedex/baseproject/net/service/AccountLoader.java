/*
 * Contract that takes a JSON string and an ORMLite Account DAO and yields a list of Account,
 * passing on any SQLException.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.dao.entity.Account;

import java.sql.SQLException;
import java.util.List;

public interface AccountLoader {
    List<Account> loadAccount(Context cxt, String json, Dao<Account, Integer> dao) throws SQLException;
}
