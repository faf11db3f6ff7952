/*
 * Builds the self-test page URL by appending testingId as a query parameter.
 */
package com.galbedex.baseproject.net.impl;

import com.galbedex.baseproject.net.service.SelfTestUrlSource;

public class SelfTestUrlBuilder implements SelfTestUrlSource {
    @Override
    public String selfTestUrl(int testingId) {
        return "http://test.app-server.example/sm/and_clt_testing.html?doAction=getPage&smSelfTestingId=" + testingId;
    }
}
