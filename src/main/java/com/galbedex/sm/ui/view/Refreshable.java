package com.galbedex.sm.ui.view;

/**
 * A page its host can ask to reload. An implementer overrides one of the two names; each falls
 * back to the other.
 */
public interface Refreshable {

    default void refresh() {
        refreshData();
    }

    default void refreshData() {
        refresh();
    }
}
