package com.galbedex.baseproject.dao.api;

/**
 * Session for virtual goods; no operation is used yet.
 */
public interface VirtualGoodsDao {
}
