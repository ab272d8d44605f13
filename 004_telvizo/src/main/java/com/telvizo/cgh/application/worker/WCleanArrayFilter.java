package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

public class WCleanArrayFilter extends Worker
{
    @Override
	public boolean doJob() {
        // remove any previously applied fences
		// update the status of each microarrayinfo in the selected experiment
		WorkSpace ws=WorkSpace.getInstance();
        String selectedId=ws.getExperiments().getLastSelectedExperimentId();
        if(selectedId!=null){
            Experiment experiment=ws.getExperiments().getExperimentById(selectedId);
            if(experiment!=null){
                // DesignInfo works the applied fences out afresh on each getAppliedFences call, so there
                // is no fence cache to clear here.
                MicroArrayInfo arrays[]=experiment.getArrays();
                if(arrays!=null){
                    for(int i=0;i<arrays.length;i++){
                        MicroArrayInfo maInfo=arrays[i];
                        // Bit 4 is ORed in, so other status bits are kept and repeating this has
                        // no further effect.
                        maInfo.setStatus(maInfo.getStatus()|4);
                    }
                }
            }
        }
        return true;
    }
}
