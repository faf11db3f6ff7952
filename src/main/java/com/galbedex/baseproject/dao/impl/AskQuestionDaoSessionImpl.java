/*
 * Stateless ORMLite helpers for SmAskQuestionJson rows. Each method works on the Dao its caller
 * passes in and lets SQLException propagate.
 */
package com.galbedex.baseproject.dao.impl;

import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.api.AskQuestionDaoSession;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AskQuestionDaoSessionImpl implements AskQuestionDaoSession {

    @Override
    public List<SmAskQuestionJson> queryList(Dao<SmAskQuestionJson, Integer> dao, int kind) throws SQLException {
        // Returns rows of one kind, newest askTime first, because the false flag sorts descending.
        return dao.queryBuilder().orderBy("askTime", false).where().eq("kind", kind).query();
    }

    @Override
    public SmAskQuestionJson saveOrUpdate(Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson question) throws SQLException {
        return new GenericDao<SmAskQuestionJson>(dao).createOrUpdate(question);
    }

    @Override
    public List<SmAskQuestionJson> queryByKindAndId(Dao<SmAskQuestionJson, Integer> dao, int kind, Integer smAskQuestionId) throws SQLException {
        // Both conditions must hold. No match gives an empty list, not null.
        return dao.queryBuilder().where().eq("kind", kind).and().eq("smAskQuestionId", smAskQuestionId).query();
    }

    @Override
    public int delete(Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson question) throws SQLException {
        // Returns the number of rows removed, so 0 means no row with that id existed.
        return dao.delete(question);
    }
}
