// Stand-in for RongCloud IMLib (io.rong.imlib.model.MessageContent): the body of a chat message.
package io.rong.imlib.model;

public abstract class MessageContent {
    /** The content as the wire bytes (JSON). */
    public abstract byte[] encode();
}
