package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.awt.Graphics2D;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class reperesents a Graphical Aberration Summary component to be used as a custom column for Difference Table.
 * It plots the aberration across the CGH data
 *
 */
public class CustomGraphicalAberrationSummaryForDiffAbr extends GraphicalAberrationSummaryForCommonAberration {

    /**
     * Same arguments as the superclass constructor; a "dummy" array name marks a placeholder cell
     * that draws nothing.
     */
    public CustomGraphicalAberrationSummaryForDiffAbr(String arrayId, String arrayName, String recordId, String label)
            throws CGHException, IncompleteImportException {
        super(arrayId, arrayName, recordId, label);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void plotAberration(Graphics2D g2d) {
        String arrayId = getRenderer().getArrayId();
        // Placeholder cells and cells with no array id plot nothing.
        if (arrayId == null || arrayName.equals("dummy"))
            return;

        // without loaded results, plot the aberrant intervals of the stacked view records of this array
        if ((AbstractResults)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS) == null && CGHUtil.isStackedViewOpen()) {
            for (Record r : StackedTriageView.getInstance().getStackedMediator().getRecords()) {
                // Only records from this cell's array are drawn; the null check is always true
                // here because of the early return above.
                if (arrayId != null && !arrayId.equals(r.getArrayID()))
                    continue;

                drawAbrResult(g2d, r, 0, IntervalDataUtil.getAberrantIntervals(r.getRecordId()));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawData(Graphics2D g2d) {
        if (getRenderer().getArrayId() == null || arrayName.equals("dummy"))
            return;

        super.drawData(g2d);
    }

    /**
     * Sets the correct name for the aberration plot component and tool tip
     */
    @Override
    public void setCorrectNameAndTooltip() {
        // Placeholder cells get no tool tip; the name itself is left as the superclass set it.
        if (!"dummy".equals(arrayName))
            setToolTipText(arrayName);
    }
}
