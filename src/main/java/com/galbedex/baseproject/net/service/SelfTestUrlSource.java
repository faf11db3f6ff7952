/*
 * Maps a testing id to the URL of its self-test, returned as a String.
 */
package com.galbedex.baseproject.net.service;

public interface SelfTestUrlSource {
    String selfTestUrl(int testingId);
}
