package com.galbedex.sm.ui.view;

/**
 * A draft list page driven by the draft box's edit and delete buttons. An implementer overrides
 * one name of each pair; each falls back to the other.
 */
public interface DraftListAction {

    default void setEditMode(boolean editMode) {
        setSelectionMode(editMode);
    }

    /**
     * Deletes the checked items, after a confirmation.
     */
    default void deleteSelected() {
        getSelectedItems();
    }

    default void setSelectionMode(boolean editMode) {
        setEditMode(editMode);
    }

    default void getSelectedItems() {
        deleteSelected();
    }
}
