/*
 * Declares local almanac storage: querying HuangliJson entries between two long bounds, and saving
 * a list with a success flag.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.HuangliJson;

import java.util.List;

public interface HuangliRepository {
    List<HuangliJson> queryAlmanac(long start, long end);

    boolean saveAlmanac(Context cxt, List<HuangliJson> almanacList);
}
