package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * This class specifies a generic scroll pane that allows for synchronized scrolling of the contained component among a set of these objects.
 * 
 * 
 */
public class GeneralizedUpdateOnScroll extends JScrollPane
{
    private static final long serialVersionUID = 1L;

    /**
     * Direction this pane follows: 0 horizontal, 1 vertical, 2 both, matching the constants below.
     */
    private int scroll = 0;

    public final static int SCROLL_HORIZONTAL = 0;

    public final static int SCROLL_VERTICAL = 1;

    public final static int SCROLL_BOTH = 2;

    /**
     * A pane is removed from these static lists while it is not displayed and added back when it
     * is displayed again. allCmps.get(i) is the view of allScrollPanes.get(i), so the two lists must
     * stay the same length and order.
     */
    static ArrayList<GeneralizedUpdateOnScroll> allScrollPanes = new ArrayList<GeneralizedUpdateOnScroll>();

    static ArrayList<JComponent> allCmps = new ArrayList<JComponent>();

    private final JPanel registeredCmp;

    /**
     * Constructor.
     * 
     * @param cmp Component to be scrolled
     * @param scroll - direction this pane follows: SCROLL_HORIZONTAL, SCROLL_VERTICAL or SCROLL_BOTH
     */
    public GeneralizedUpdateOnScroll(final JPanel cmp,final int scroll)
    {
        super(cmp);
        this.scroll = scroll;
        registeredCmp = cmp;
        // The vertical bar is hidden, but its listener still fires when the position changes
        // programmatically.
        this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        // Adding Scroll Listener for vertical scroll-bar
        this.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent ae)
            {
                cmp.repaint();
                try
                {
                    Point point = getViewport().getViewPosition();
                    // Copies this pane's whole view position, x and y, to every pane following
                    // vertically, including this one. A change made by setViewPosition can fire
                    // the listeners of other panes in turn.
                    for (int i = 0; i < GeneralizedUpdateOnScroll.allScrollPanes.size(); i++)
                    {
                        if((GeneralizedUpdateOnScroll.allScrollPanes.get(i).scroll==2) || (GeneralizedUpdateOnScroll.allScrollPanes.get(i).scroll==1)){
                            GeneralizedUpdateOnScroll.allScrollPanes.get(i).getViewport().setViewPosition(point);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Adding Scroll Listener for horizontal scroll-bar
        this.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent ae)
            {
                cmp.repaint();
                try
                {
                    Point point = getViewport().getViewPosition();
                    for (int i = 0; i < GeneralizedUpdateOnScroll.allScrollPanes.size(); i++)
                    {
                        // Mirror of the vertical listener: only panes registered as horizontal or
                        // both follow, each keeping its own y.
                        if((GeneralizedUpdateOnScroll.allScrollPanes.get(i).scroll==2) || (GeneralizedUpdateOnScroll.allScrollPanes.get(i).scroll==0)){
                            Point other = GeneralizedUpdateOnScroll.allScrollPanes.get(i).getViewport().getViewPosition();
                            GeneralizedUpdateOnScroll.allScrollPanes.get(i).getViewport().setViewPosition(new Point(point.x, other.y));
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        allScrollPanes.add(this);
        allCmps.add(cmp);

    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        if (!allScrollPanes.contains(this))
        {
            allScrollPanes.add(this);
            allCmps.add(registeredCmp);
        }
    }

    @Override
    public void removeNotify()
    {
        int index = allScrollPanes.indexOf(this);
        if (index >= 0)
        {
            allScrollPanes.remove(index);
            allCmps.remove(index);
        }
        super.removeNotify();
    }

    /**
     * This method is used to resync the components after update to the underlying model
     * 
     * @param size dimension of the component
     */
    public void reSyncHorizScrollbar(final Dimension size)
    {
        try
        {
            Point point = this.getViewport().getViewPosition();
            for (int i = 0; i < GeneralizedUpdateOnScroll.allScrollPanes.size(); i++)
            {
                // Gives every registered component the same size, not only this one, and then
                // moves every pane to this pane's position.
                GeneralizedUpdateOnScroll.allCmps.get(i).setPreferredSize(size);
                GeneralizedUpdateOnScroll.allCmps.get(i).setMinimumSize(size);
                GeneralizedUpdateOnScroll.allCmps.get(i).setSize(size);
                GeneralizedUpdateOnScroll.allCmps.get(i).repaint();
                GeneralizedUpdateOnScroll.allScrollPanes.get(i).getViewport().setViewPosition(point);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls all the synchronized panes so that the given point is centered horizontally
     * 
     * @param anchor Anchor must be between zero and size of the component
     * @param cmp component whose visible area is used
     */
    public static void bringCursorToCenter(final Point anchor,JPanel cmp)
    {
            // This uses the visible width of cmp alone. Near the left edge x becomes 0, near the
            // right edge it is pinned at width minus visible width, and otherwise the anchor is
            // centred. For example, with width 1000, view 200 and anchor 500, x is 400. The loop
            // stops at the first pane already there, so later panes are left unchanged when it
            // returns.
            if(anchor.x<cmp.getVisibleRect().width/2){
                for (int i = 0; i < allScrollPanes.size(); i++)
                {
                    Point point=allScrollPanes.get(i).getViewport().getViewPosition();
                    Rectangle r=cmp.getVisibleRect();
                    if(point.x==0)
                        return;
                    point.x=0;
                    allScrollPanes.get(i).getViewport().setViewPosition(point);
                }
            }else if(anchor.x > cmp.getWidth()-cmp.getVisibleRect().width/2 ){
                for (int i = 0; i < allScrollPanes.size(); i++)
                {
                    Point point=allScrollPanes.get(i).getViewport().getViewPosition();
                    Rectangle r=cmp.getVisibleRect();
                    if(point.x==(cmp.getWidth() -cmp.getVisibleRect().width))
                        return;
                    point.x=cmp.getWidth() -cmp.getVisibleRect().width;
                    allScrollPanes.get(i).getViewport().setViewPosition(point);
                }
            }else{
                for (int i = 0; i < allScrollPanes.size(); i++)
                {
                    Point point=allScrollPanes.get(i).getViewport().getViewPosition();
                    Rectangle r=cmp.getVisibleRect();
                    if(point.x==(anchor.x-r.width/2))
                        return;
                    point.x=anchor.x-r.width/2;
                    allScrollPanes.get(i).getViewport().setViewPosition(point);
                }
            }
            
    }

}
