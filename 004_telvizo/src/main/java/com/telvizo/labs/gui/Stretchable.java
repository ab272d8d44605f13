package com.telvizo.labs.gui;

/**
 * <code>Stretchable</code> is a Dimension change listener interface enabling components
 * to be stretched (preferably uniformly) when a container's resized.</p>
 */
public interface Stretchable
    {
    
    /**
     * Re-layouts the panes after a drag operation changes their weights
     */
    void refresh();
    /**
     * Returns the minimum pane size; forcing leader stretching if it drops
     * below this size
     * @return
     */
    int getMinWidth();
    /**
	 * Returns how much a component needs to surrender to keep it's leader
	 * role.
	 * @return
	 */
    int getLeadershipOverhead();
    /**
     * Returns how much to weigh each side of the stretch (additively)
     * @return
     */
    double getWeight();
    /**
	 * Sets the pane's weight (between zero and one)
	 * @param weight
	 */
    void setWeight(double weight);

    /**
     * Instructs the pane whether he should fill up his rightmost empty space
     * @param forced
     */
    void setLeader(boolean forced);
	
    /**
     * Tells whether this pane is a forced fill pane
     * @return
     */
    boolean isLeader();

    }
