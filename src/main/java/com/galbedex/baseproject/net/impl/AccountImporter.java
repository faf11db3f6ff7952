/*
 * Parses a JSON array into Account objects with the shared Gson instance and inserts them through
 * the given ORMLite Dao. It returns the parsed list, or null when there is nothing to store.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.dao.api.EntityDao;
import com.galbedex.baseproject.dao.impl.EntityDaoImpl;
import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.net.service.AccountLoader;
import com.galbedex.baseproject.util.GsonSingleton;

import java.sql.SQLException;
import java.util.List;

/**
 * 注释：从 Json 数据导入账户到本地
 */
public class AccountImporter implements AccountLoader {
    @Override
    public List<Account> loadAccount(Context context, String json, Dao<Account, Integer> accountDao) throws SQLException {
        List<Account> accounts = GsonSingleton.getInstance().fromJson(json, new TypeToken<List<Account>>() {
        }.getType());
        EntityDao dao = new EntityDaoImpl();
        // Both a null parse result and an empty array skip the insert; for example "[]" yields an
        // empty list, which is turned into null so callers test only for null.
        if (accounts != null && accounts.size() > 0) {
            dao.insertObject(accountDao, accounts);
        } else {
            // Callers never get an empty list back; no accounts means null.
            accounts = null;
        }
        return accounts;
    }
}
