/*
 * Contract for a test input form: validate its entries, then export them as string parameters.
 */
package com.galbedex.sm.ui.views.test.paytest;

import com.galbedex.baseproject.dao.entity.SmPayTest;

import java.util.Map;

public interface TestInputProvider {
    Map<String, String> getParams();

    void setTest(SmPayTest test);

    boolean validateInput();
}
