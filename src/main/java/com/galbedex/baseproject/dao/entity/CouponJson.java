/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class CouponJson implements Serializable {
}
