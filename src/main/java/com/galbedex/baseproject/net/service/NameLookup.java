package com.galbedex.baseproject.net.service;

public interface NameLookup {
    String lookupName(int id);
}
