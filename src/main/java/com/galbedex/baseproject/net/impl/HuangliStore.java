/*
 * Stores almanac entries in the local ORMLite database and reads them back by date range.
 * saveAlmanac keys each entry by its date and hands it to saveOrUpdate, which inserts when no row
 * has that date and overwrites in place when exactly one row does. saveAlmanac then adds up the
 * per-entry results to decide whether the whole batch succeeded.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.baseproject.net.service.HuangliRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注释：黄历本地存储处理
 */
public class HuangliStore implements HuangliRepository {
    /**
     * 保存黄历信息，全部保存成功时返回 true
     */
    @Override
    public boolean saveAlmanac(Context context, List<HuangliJson> huangliJsons) {
        int count = 0;
        for (HuangliJson huangliJson : huangliJsons) {
            // A fresh single-entry map per item gives the date-equality match that saveOrUpdate
            // queries on.
            Map<String, Object> map = new ArrayMap<>();
            map.put("date", huangliJson.getDate());
            // Each create or update normally returns 1 row changed; a failed entry adds -1.
            count += saveOrUpdate(huangliJson, map);
        }
        // For example, 3 entries all saved sum to 3 and yield true, while one failure gives 1 + 1
        // - 1 = 1 and false. An empty list gives 0 == 0, which is true.
        return count == huangliJsons.size();
    }

    /**
     * 保存或更新单条黄历记录
     */
    public synchronized int saveOrUpdate(HuangliJson element, Map<String, Object> keys) {
        // Returned when the date matches more than one row or when a SQLException is caught.
        int state = -1;
        SmDbOpenHelper helper = SmApplication.getHelper();
        try {
            Dao<HuangliJson, Integer> huangliJsonDao = helper.getDao(HuangliJson.class);
            List<HuangliJson> list = huangliJsonDao.queryForFieldValues(keys);
            int size = list.size();
            // No row has this date yet, so a new row is inserted.
            if (size < 1) {
                return huangliJsonDao.create(element);
            } else if (size == 1) {
                // Copying the existing id makes update overwrite that row instead of adding a
                // duplicate date.
                element.setId(list.get(0).getId());
                return huangliJsonDao.update(element);
            }
        } catch (SQLException e) {
            Log.e(null, null, e);
        }
        return state;
    }

    /**
     * 查询指定日期范围的黄历信息
     */
    @Override
    public List<HuangliJson> queryAlmanac(long from, long to) {
        // Starts from an empty list so a database error returns empty rather than null.
        SmDbOpenHelper helper = SmApplication.getHelper();
        List<HuangliJson> list = new ArrayList<>();
        try {
            Dao<HuangliJson, Integer> huangliJsonDao = helper.getDao(HuangliJson.class);
            QueryBuilder<HuangliJson, Integer> builder = huangliJsonDao.queryBuilder();
            // SQL BETWEEN includes both ends, so entries dated exactly from or to are returned.
            builder.where().between("date", from, to);
            builder.orderByRaw("date ASC");
            list = builder.query();
        } catch (SQLException e) {
            Log.e(null, null, e);
        }
        return list;
    }
}
