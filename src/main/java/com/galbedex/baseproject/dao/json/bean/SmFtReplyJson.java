/*
 * Serializable class with no fields or methods of its own.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class SmFtReplyJson implements Serializable {
}
