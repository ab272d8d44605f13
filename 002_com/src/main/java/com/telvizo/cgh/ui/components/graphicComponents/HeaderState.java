package com.telvizo.cgh.ui.components.graphicComponents;

/**
 * The value of a table column header drawn by RadioBtnHeaderRenderer: the
 * column title and whether its radio button is selected.
 */
public class HeaderState
{
    private String title;
    private boolean selected;

    public HeaderState(String title, boolean selected)
    {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Selection is the only state that can change after construction.
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * The title alone is the text form, so anything that shows this value as text shows just the
     * title.
     */
    public String toString()
    {
        return title;
    }
}
