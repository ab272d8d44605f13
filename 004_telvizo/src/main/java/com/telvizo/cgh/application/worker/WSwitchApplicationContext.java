/*
 * Switches the application from the context stored under key 30343 to the one under key 21185,
 * then saves and restores the state that each context keeps apart. The outgoing context's
 * alignment and view-state keys are copied into that context's own slots, and the incoming
 * context's slots are copied back into the live keys. Saving has to come before restoring, or the
 * live values would be overwritten before they were kept. Which filters, fences and intra/inter
 * flags get cleared depends on the target. defaultViewCheck makes first-time defaults run once per
 * context. The UI is refreshed last, after every workspace value has been set.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.LicenseManager;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.chip.workflow.steps.ErrorModelScaffolding;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.macrovision.flexlm.FlexlmException;

import org.apache.log4j.Logger;

public class WSwitchApplicationContext extends Worker{

	private Logger objLogger=Logger.getLogger(WSwitchApplicationContext.class.getName());
	WorkSpace ws = WorkSpace.getInstance();


	@Override
	public boolean doJob() {		
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob()"));	
		// Both entries must hold Integers, because a null here throws NullPointerException on
		// unboxing.
		int newContext = (Integer) ws.get(21185);
		int previousContext = (Integer) ws.get(30343);		

		int previousAlignment = -1;

		int thisContext = newContext;

		//swap old alignment with current one
		CGHUIManager.alignmentMap.put(previousContext, CGHUIManager.alignment);
		// alignmentMap must already hold an entry for thisContext, or intValue() throws. If the
		// two contexts are equal, the value stored just above is read straight back.
		CGHUIManager.alignment = CGHUIManager.alignmentMap.get(thisContext).intValue();

		String pers = "Default";
		// Only alignment 12 selects the Horizontal perspective; every other value keeps Default.
		if (CGHUIManager.alignment == 12)
			pers = "Horizontal";
		
		//perspective follows the restored alignment
		CGHViewComponent.currentPerspective = pers;

		// Both flags are cleared when either side of the switch is context 5.
		if (thisContext == 5 || previousContext == 5 ) {
			
			ws.set( 30266 , false);
			ws.set(30198 , false);
		}

		// Key 30565 keeps its value only when the target is context 0.
		if(thisContext!=0)
			ws.set( 30565 , false);
		
		// This runs after the context-5 block, so a switch from 5 to 1 still ends with 30198 true.
		if(thisContext==1)
			ws.set( 30198 , true);

		ws.set( 30392, true );		
		
		// In workflow mode, targets 6 and 2 set key 21186 to 2. Outside workflow mode, any other
		// target stores the last selected experiment id and reselects the id held under 30046. The
		// two remaining combinations change neither.
		if((CGHUtil.isWorkflowMode() && thisContext == 6) 
				|| (CGHUtil.isWorkflowMode() && thisContext == 2)){
			ws.set(21186, 2);
		}else if((!CGHUtil.isWorkflowMode()) && (thisContext != 6) && (thisContext != 2)){
			ws.set(30045,ws.getExperiments().getLastSelectedExperimentId());
			ws.getExperiments().setSelectedExperimentId((String) ws.get(30046));
		}

		// thisContext equals newContext, so the persisted value is the target context.
		UserSettings.setProperty("applicationContext", newContext);
		ws.setLastSelectednode(null);

		//save the view state of the context being left
		if(previousContext==2){
			
			// The live view state sits in keys 30331-30333 and 30353-30355, and each context keeps
			// its own copy. Context 2 keeps its copy in 30340-30342 and 30350-30352, paired one to
			// one as written.
			ws.set(30340,ws.get(30331));
			ws.set(30342,ws.get(30333));
			ws.set(30341,ws.get(30332));
			
			ws.set(30350,ws.get(30353));
			ws.set(30352,ws.get(30355));
			ws.set(30351,ws.get(30354));
			
			
		}
		else if(previousContext==1){
			
			ws.set(30337,ws.get(30331));
			ws.set(30339,ws.get(30333));
			ws.set(30338,ws.get(30332));
			
			ws.set(30347,ws.get(30353));
			ws.set(30349,ws.get(30355));
			ws.set(30348,ws.get(30354));
			
		}
		else if(previousContext==0){
			
			// Context 0 also keeps a third group, 30578-30580, in 30581-30583; contexts 1 and 2 do
			// not.
			ws.set(30334,ws.get(30331));
			ws.set(30336,ws.get(30333));
			ws.set(30335,ws.get(30332));
			
			ws.set(30344,ws.get(30353));
			ws.set(30346,ws.get(30355));
			ws.set(30345,ws.get(30354));

			ws.set(30581,ws.get(30578));
			ws.set(30583,ws.get(30580));
			ws.set(30582,ws.get(30579));
		}	

		//restore the view state of the context being entered
		if (thisContext == 2) {

			// Because saving ran first, switching from a context to itself saves the live values
			// and reads them straight back unchanged.
			ws.set(30331, ws.get(30340));
			ws.set(30333, ws.get(30342));
			ws.set(30332, ws.get(30341));
			ws.set(30353, ws.get(30350));
			ws.set(30355, ws.get(30352));
			ws.set(30354, ws.get(30351));

		} else if (thisContext == 1) {

			ws.set(30331, ws.get(30337));
			ws.set(30333, ws.get(30339));
			ws.set(30332, ws.get(30338));
			ws.set(30353, ws.get(30347));
			ws.set(30355, ws.get(30349));
			ws.set(30354, ws.get(30348));

		} else if (thisContext == 0) {

			// For context 0 the restored values are then written back into its saved slots, so the
			// live and saved copies end up equal.
			ws.set(30331, ws.get(30334));
			ws.set(30333, ws.get(30336));
			ws.set(30332, ws.get(30335));
			ws.set(30353, ws.get(30344));
			ws.set(30355, ws.get(30346));
			ws.set(30354, ws.get(30345));
			ws.set(30344, ws.get(30353));
			ws.set(30346, ws.get(30355));
			ws.set(30345, ws.get(30354));
			ws.set(30578, ws.get(30581));
			ws.set(30580, ws.get(30583));
			ws.set(30579, ws.get(30582));
			ws.set(30581, ws.get(30578));
			ws.set(30583, ws.get(30580));
			ws.set(30582, ws.get(30579));
		}

		// Context 0 clears only fences, 1 clears filters and fences, and 2 or any other value also
		// clears the intra/inter flags. Because defaultViewCheck records each context in key
		// 30415, the first-time defaults run only on the first switch into it.
		if (thisContext == 0) {
			switchOffFences();
			if ( defaultViewCheck(""+ thisContext )) {
				CGHUtil.setCGHModeDefaultsOnFirstTime();
			}
		} else if (thisContext == 1) {
			switchOffFilters();
			switchOffFences();
			if ( defaultViewCheck(""+ thisContext )) {
				CGHUtil.setChIPModeDefaultsOnFirstTime();
			}
		} else if (thisContext == 2) {
			switchOffIntraInter();
			switchOffFilters();
			switchOffFences();
			if ( defaultViewCheck(""+ thisContext )) {
				CGHUtil.setOtherModeDefaultsOnFirstTime();
			}
		} else {
			switchOffIntraInter();
			switchOffFilters();
			switchOffFences();
			if ( defaultViewCheck(""+ thisContext )) {
				CGHUtil.setOtherModeDefaultsOnFirstTime();
			}
		}

		// Keys 20002, 31749 and 30584 are set aside when leaving context 0 and put back only when
		// entering it. This save must come before the block below, which forces them false for
		// every other target.
		if ( previousContext == 0 ) { 
			ws.set(31707,ws.get(20002));
			ws.set(31751,ws.get(31749));
			ws.set(31750,ws.get(30584));
		}
		changes4ChIP(thisContext);

		ws.set(20074, false);

		ws.set(30244, false);
		ws.set(30402,true);
		if ( thisContext == 0 ) {
			ws.set(20002,ws.get(31707));
			ws.set(31749,ws.get(31751));
			ws.set(30584,ws.get(31750));
		} else {
			ws.set(20002,false);
			ws.set(31749,false);
			ws.set(30584,false);
		}
		
		ws.set(20149,false);
		ws.set(201, false);

		TabbedPaneSimulator.checked = false;

		// The info message is logged whether or not checkin threw; a FlexlmException is only
		// logged as fatal.
		if (LicenseManager.cLic != null){  
			try {  
				LicenseManager.cLic.checkin();  
			} catch (FlexlmException fe) {  
				objLogger.fatal(new CGHException(-1, fe).toString());  
			}  
			objLogger.info("license checked in.");  
		}
		
		CGHUtil.setIsArrayDeletedOrSafRowUpdated(false);
		// The refresh comes last so it sees every value set above.
		CGHUIManager.getInstance().refreshOnContextChange();
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob()"));
		return true;
	}

	/**
	 * Records the given context in the comma delimited list of contexts
	 * whose default view has already been shown.
	 * @param context
	 * @return true the first time the context is seen, false afterwards
	 */
	public boolean defaultViewCheck(String context ) {
		// Key 30415 holds a comma-delimited list, for example "0,1". Checking "2" stores "0,1,2"
		// and returns true, while checking "1" returns false and leaves the list unchanged.
		String temp = (String) ws.get( 30415);
		if (temp !=null && temp.length() > 0 ) {
			String[] split = temp.split(",");
			if (split.length > 0) {
				for (int i = 0; i < split.length ; i++  ) {
					if (context.equals(split[i])) {
						return false;
					}
				}
			}

		}
		// A null or blank list is replaced by the context alone; a whitespace-only list is
		// replaced, not appended to.
		if (temp != null && !(temp.trim().length() == 0))
			ws.set( 30415, temp + "," + context);
		else
			ws.set( 30415, context);
		return true;
	}

	/**
	 * Changes Specific to ChIP Context
	 * @param context
	 */
	private void changes4ChIP(int context){
		// For context 1 the flag is false, so 30024, 30028 and both scaffolding FE-output settings
		// become false and 30069 becomes true. Every other context gets the opposite.
		boolean bUseMeanOfReplicatesForRaw = context != 1;		
		ws.set(30024, bUseMeanOfReplicatesForRaw);
		NormalizationScaffolding.setUseFEOutput(bUseMeanOfReplicatesForRaw);
		ws.set(30069, !bUseMeanOfReplicatesForRaw);
		ws.set(30028, bUseMeanOfReplicatesForRaw);
		ErrorModelScaffolding.setUseFEOutput( bUseMeanOfReplicatesForRaw );

		// This runs on every switch, after the FE-output settings change, so the normalization
		// maps start empty in whichever context is entered.
		NormalizationScaffolding.getInstance().clearAllMap();
	}

	private void switchOffFences(){
		// Nothing changes when there is no track list or no fence track.
		Tracks objTracks = ws.getTracks();
		if ( objTracks != null ){
			Track fenceTrack = objTracks.getFenceTrack();
			if ( fenceTrack != null ){ 
				fenceTrack.setFence( false );
			}
		}
		// DesignInfo works the applied fences out afresh on each getAppliedFences call, so there
		// is no fence cache to clear here.
	}
	/**
	 * Filter text keys become empty strings and filter toggles become false. Then each
	 * experiment's filter is removed and the shared array filter is turned off. getExperiments()
	 * must not be null here.
	 */
	private void switchOffFilters()
	{
		//filters should be cleared when switching application mode
		ws.set(601, "");
		ws.set(602, "");
		ws.set(600, "");
		ws.set(30317, "");
		ws.set(10035, "");
		ws.set(31735, "");	
		ws.set(603, false);
		ws.set(606, false);

		ws.set(605, false);
		ws.set(30319, false);
		ws.set(10034, false);
		ws.set(31736, false);


		//clear all experiment filters
		Experiments exp=ws.getExperiments();
		int nExptCount=exp.size();
		for(int i=0;i<nExptCount;i++){
			Experiment objExperiment=exp.get(i);
			objExperiment.removeFilter();
		}
		Experiment.setArrayFilterOn(false);
	} 
	/**
	 * The intra- and inter-array flags on the experimental condition are mirrored by keys 402 and
	 * 401, and Design replicates are switched off for all designs.
	 */
	private void switchOffIntraInter(){
		ws.getExperimentalCondition().setIntraArrayFlag(false);
		ws.set(402, false);
		Design.setReplicateOn(false);
		ws.getExperimentalCondition().setInterArrayFlag(false);
		ws.set(401, false);

	}
}
