/*
 * Contract for a tab's selection and expansion state, linked to its MediaTab.
 */
package app.mediachooser.tab;

public interface SelectionState {
    boolean isSelected();
    void setSelected(boolean isSelected);
    void clear();

    boolean isExpanded();

    int getCount2();

    MediaTab getAdapter();
}
