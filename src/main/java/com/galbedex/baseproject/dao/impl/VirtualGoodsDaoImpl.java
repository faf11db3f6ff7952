/*
 * Concrete implementation of VirtualGoodsDao that declares no members of its own.
 */
package com.galbedex.baseproject.dao.impl;

import com.galbedex.baseproject.dao.api.VirtualGoodsDao;

public class VirtualGoodsDaoImpl implements VirtualGoodsDao {
}
