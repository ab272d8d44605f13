package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.dna.result.Result;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menuitem to apply fences to all the arrays.
 * @see IMenuItemWorker.
 *
 */
public class ApplyFencesMenuItemWorker extends AbstractMenuItemWorker {
	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand()
	{	
		// A null or false check-box value falls through to the plain track update.
		Boolean isApplyFenceChecked = (Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG);
		//If the fence check-box on the Main panel is selected and
		//either of fence-track is chosen by the user for the application's lifetime or the
		//selected fence-track is different from the fence-track selected in the previous experiment.
		//then only invoke the update of fences across all the arrays.
		if (isApplyFenceChecked != null
				&& isApplyFenceChecked.equals(Boolean.TRUE)
				&& shouldCallFencesUpdate()) {

			// When the fence has happened, do need to need to recalculate the
			// aberration.
			Object results = WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);
			// Marking each result uncalculated and flushing it forces the aberrations to be
			// recomputed against the new fences.
			if (results != null) {
				Result abberationResults[] = ((AberrationResults) results)
						.getResultForSelectedArrays();
				for (int i = 0; i < abberationResults.length; i++) {
					((AberrationResult) abberationResults[i]).isAberrationCalculated = false;
					// Flush the result
					((ADTypeAberrationResult) abberationResults[i]).flush();

				}
			}

			// Returns the fence command only when the check-box is on and the fence track check
			// reports a change.
			return new Object[] { true, "FENCE_UPDATE", };
		}
		return new Object[] { true, "TRACK_UPDATED" };
	}
	/**
	 * Check for the condition of invoking fence selection.
	 * @return whether to set fence or not.
	 */
    private boolean shouldCallFencesUpdate() {
		// Without stored aberration results there is nothing to re-fence, so the answer is false.
		Object results = WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		if (results != null) {
			AberrationResults aberrationResults = (AberrationResults) results;
			Tracks allTracks = WorkSpace.getInstance().getTracks();
			Track fenceTrack = allTracks.getFenceTrack();
			//If the user has chosen any valid fence-track then check either of
			//1) whether the selected fence-track is same as the fence-track selected
			//in the previous experiment, if yes then rest assured the fences would be already 
			//applied to the arrays and no need for update of fences else invoke the update 
			//fences and then update the chosen fence-track. 			
			if (fenceTrack != null && aberrationResults != null) {
				// Different ids mean the fences applied earlier belong to another track, so the
				// stored id is replaced and applied fences are cleared before updating.
				if (!fenceTrack.getId().equals(
						aberrationResults.getFenceTrackId())) {
					aberrationResults.setFenceTrackId(fenceTrack.getId());
					DesignInfo.clearAppliedFencesForAllDesigns();
					return true;
				} else {
					// An unchanged fence track still reports true, so a checked box always
					// triggers the fence update while a track is chosen.
					return true;
				}
			}
			//If the user has reset the fence-track i.e,. No Fence selected for the entire 
			//applciation's life-time or for a given experiment.
			else if (aberrationResults != null) {
				// No fence track now and none before means nothing to undo.
				if (aberrationResults.getFenceTrackId() == null) {
					return false;
				} else {
					// reseting the fences.
					aberrationResults.setFenceTrackId(null);
					// The fence track was removed, so the stored id is reset and applied fences
					// cleared.
					DesignInfo.clearAppliedFencesForAllDesigns();
					return true;
				}
			} else {
				return false;
			}
		}
		return false;
	}
	
}
