/*
 * Changes the chromosome window selected in a StackedMediator: zoomIn trims 5% of the span from
 * each end, zoomOut widens it by 5% on each side within the chromosome's bounds, and the gene and
 * exon moves hand off to StackedMoveExonUtil.
 */
package com.telvizo.cgh.stacked.data;

import javax.swing.JComponent;

public class ViewRegionMoverUtil {
   
    public static void moveToNextOrPreviousGene(String geneName, StackedMediator mediator, JComponent swallowDialogComponent){
    	StackedMoveExonUtil.moveToNextOrPreviousGene(geneName);
    }
    public static void moveExons(String geneName, StackedMediator mediator, JComponent swallowDialogComponent){
    	StackedMoveExonUtil.moveExons(geneName);
    }
    public static void zoomIn(StackedMediator mediator){
        int start = mediator.getSelectedStart();
        int stop = mediator.getSelectedStop();
        // Integer division: start 1000, stop 2000 gives winSize 50 and a new window of 1050–1950,
        // while any span under 20 gives winSize 0.
        int winSize = (stop - start) * 5 / 100;
        int newStart = start + winSize;
        int newStop = stop - winSize;
        // A trimmed span of at least 4 is applied; shorter spans fall to the branch below.
        if((newStop-newStart) / 2 > 1){
            mediator.setChrStartStop(mediator.getSelectedChr(), newStart, newStop);
            mediator.updateViews();
        }
        else{
        	if((stop - start) != 1){
        		mediator.setChrStartStop(mediator.getSelectedChr(), 
                    start, stop+1);
        		mediator.updateViews();
        	}
        }
    }

    public static void zoomOut(StackedMediator mediator){
    	String chr = mediator.getSelectedChr();
        int start = mediator.getSelectedStart();
        int stop = mediator.getSelectedStop();
        int minChrPos = mediator.getMinPositionOfChr(chr);
        int maxChrPos = mediator.getMaxPositionOfChr(chr);
        
        int winSize = (stop - start) * 5 / 100;
        int newStart = start - winSize;
        int newStop = stop + winSize;
        // Clamps the widened window to the chromosome's minimum and maximum positions.
        if (newStart < minChrPos){
        	newStart = minChrPos;
        }
        if (newStop > maxChrPos){
        	newStop = maxChrPos;
        }
        
        mediator.setChrStartStop(chr, newStart, newStop);
        mediator.updateViews();
    }
    
}
