/*
 * Unchecked exception holding a message; as a NullPointerException subtype, handlers that catch
 * NullPointerException also catch it.
 */
package com.galbedex.baseproject.util.exceptions;

@SuppressWarnings("serial")
public class SmWrongCallBackTypeException extends NullPointerException {

    public SmWrongCallBackTypeException(String detailMessage) {
        super(detailMessage);
    }

}
