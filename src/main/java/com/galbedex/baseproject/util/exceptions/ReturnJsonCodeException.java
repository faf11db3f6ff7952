/*
 * Checked exception holding only a detail message, with no cause or code.
 */
package com.galbedex.baseproject.util.exceptions;

public class ReturnJsonCodeException extends Exception {

  public ReturnJsonCodeException(String detailMessage) {
    super(detailMessage);
  }

}
