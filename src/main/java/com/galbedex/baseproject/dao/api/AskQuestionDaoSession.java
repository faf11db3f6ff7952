package com.galbedex.baseproject.dao.api;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Locally kept questions (drafts are stored with kind -1).
 */
public interface AskQuestionDaoSession {

    /**
     * Questions of the given kind, newest first.
     */
    List<SmAskQuestionJson> queryList(Dao<SmAskQuestionJson, Integer> dao, int kind) throws SQLException;

    /**
     * Updates the row of a question read from the table, creates one otherwise. Returns the
     * stored question, or null when no row was written.
     */
    SmAskQuestionJson saveOrUpdate(Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson question) throws SQLException;

    /**
     * Rows of the given kind stored for one server question id.
     */
    List<SmAskQuestionJson> queryByKindAndId(Dao<SmAskQuestionJson, Integer> dao, int kind, Integer smAskQuestionId) throws SQLException;

    int delete(Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson question) throws SQLException;
}
