package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;

/**
 * The Worker class which stops combine Inter Array Replicates event.
 */
public class WUncombineInterArrayReplicates extends Worker {

    /**
     * This worker when issued,  stops the flags which are set to represent that replicate arrays are combined.
     * to this case flag value should be set to false.
     * so that batch worker doesn't combine those arrays again.
     *
     * @return boolean Represents whether or not this <code>WorkerManager</code>
     *         was successful or not.
     *         Returns <code>true</code> on success and
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean doJob() {
        boolean result = true;

        Experiments experiments = WorkSpace.getInstance().getExperiments();

        int totalExp = experiments.size();

        // The flag is cleared on every experiment in the WorkSpace, not just selected ones; this
        // method always returns true.
        for (int i = 0; i < totalExp; i++) {
            //remove the flag value combineReplicateArray from exp
            experiments.get(i).uncombineReplicateArrays();
        }

        return result;
    }
}
