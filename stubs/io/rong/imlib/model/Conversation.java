// Stand-in for RongCloud IMLib (io.rong.imlib.model.Conversation): the conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM, CUSTOMER_SERVICE;

        /** The lower-case name used in conversation uris, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
