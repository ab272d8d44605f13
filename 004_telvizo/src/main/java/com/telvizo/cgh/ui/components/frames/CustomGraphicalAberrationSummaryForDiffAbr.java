/*
 * Draws the aberration results kept in the shared workspace onto the common-aberration summary
 * graphic, for one array only. plotAberration pulls the result list from the workspace and hands
 * each result whose array ID matches the renderer's array ID to drawAbrResult. Both drawing paths
 * stop early when the renderer has no array ID or the array name is the placeholder "dummy", and
 * the tooltip is not set for that placeholder.
 */
package com.telvizo.cgh.ui.components.frames;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.GraphicalAberrationSummaryForCommonAberration;
import com.telvizo.dna.result.AbstractResults;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class CustomGraphicalAberrationSummaryForDiffAbr extends GraphicalAberrationSummaryForCommonAberration {

    public CustomGraphicalAberrationSummaryForDiffAbr(String aberrationType, String algorithmVersion, String arrayName,
            String arrayID) throws CGHException, IncompleteImportException {
        super(aberrationType, algorithmVersion, arrayName, arrayID);
    }

    @Override
    protected void plotAberration(Graphics2D g2d) {
        AberrationResult abr = null;
        String arrayId = this.getRenderer().getArrayId();
        if (arrayId == null || arrayName.equals("dummy")) {
            return;
        }
        // The entry under key 502 is cast to AbstractResults, so any other type stored there would
        // throw ClassCastException; a missing entry just ends painting.
        AbstractResults aberrationResults = (AbstractResults) WorkSpace.getInstance().get(502);
        ArrayList<AberrationResult> results = null;
        if (aberrationResults != null) {
            // This is a raw cast, so getResults must return an ArrayList whose elements are
            // AberrationResult, or a ClassCastException follows here or in the loop.
            results = (ArrayList) aberrationResults.getResults();
        } else {
            return;
        }
        // A null or empty list leaves nothing to draw.
        if (results == null) {
            return;
        }
        if (results.size() < 1) {
            return;
        }
        WorkSpace.getInstance().getExperiments().getSelectedExperiment();
        for (int i = 0; i < results.size(); i++) {
            abr = results.get(i);

            // Results that belong to other arrays are skipped, so only the rendered array's
            // aberrations appear.
            if (arrayId == null || arrayId.equals(abr.getArrayID())) {
                drawAbrResult(g2d, abr, 0);
            }
        }
    }

    @Override
    protected void drawData(Graphics2D g2d) throws CGHException, IncompleteImportException {

        // nothing is drawn without an array or for the placeholder array
        String arrayId = this.getRenderer().getArrayId();
        if (arrayId == null || arrayName.equals("dummy")) {
            return;
        }

        super.drawData(g2d);

    }

    @Override
    public void setCorrectNameAndTooltip() {

        if ("dummy".equals(arrayName)) {
            return;
        }
        // The tooltip shows the array name as it stands.
        setToolTipText(arrayName);

    }
}
