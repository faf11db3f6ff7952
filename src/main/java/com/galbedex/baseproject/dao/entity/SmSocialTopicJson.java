/*
 * Declares nothing, so an instance holds no state of its own.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmSocialTopicJson implements Serializable {
}
