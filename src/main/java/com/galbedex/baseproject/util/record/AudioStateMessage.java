/*
 * Mutable holder pairing an int code with an optional payload.
 */
package com.galbedex.baseproject.util.record;

public class AudioStateMessage {


    public int what;

    public Object obj;

    public static AudioStateMessage obtain() {
        return new AudioStateMessage();
    }
}
