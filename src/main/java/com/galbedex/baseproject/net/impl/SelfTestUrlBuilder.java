package com.galbedex.baseproject.net.impl;

import com.galbedex.baseproject.net.service.NameLookup;

public class SelfTestUrlBuilder implements NameLookup {
    @Override
    public String lookupName(int testingId) {
        String url = "http://test.app-server.example/sm/and_clt_testing.html?doAction=getPage&smSelfTestingId=" + testingId;
        return url;
    }
}
