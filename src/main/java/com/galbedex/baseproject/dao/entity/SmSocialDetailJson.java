/*
 * Has no fields or methods, so its instances carry no data.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmSocialDetailJson implements Serializable {
}
