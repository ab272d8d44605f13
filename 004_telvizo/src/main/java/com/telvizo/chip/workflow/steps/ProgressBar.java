/*
 * Turns a count of processed probes into a percentage message with an estimated time left, sent to
 * CGHUtil.setProgressMessage. Construction records the total and the start time, and each update
 * call reports progress as a cumulative index against that total. In workflow mode only multiples
 * of 5 percent are reported, and a percentage is not repeated twice in a row.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.util.CGHUtil;

final class ProgressBar {

    int total_probes;
    int last_idx;
    int pcnt_old = -1;
    boolean iswkflw = CGHUtil.isWorkflowMode();//determine if the application is running in CGH Workflow mode.
    int update_interval = 500;
    int num_updates = 0;
    long start_time = 0;
    String arrayName = "";
    /**
     * Last percentage reported; in workflow mode an equal percentage is skipped.
     */
    int repeatNot = -1;

    public ProgressBar(int number_of_probes, String arrayName) {
        total_probes = number_of_probes;
        start_time = System.currentTimeMillis();
        this.arrayName = arrayName;
    }

    private String remaining_time(double portion_done) {
        String remaining_time;
        // Elapsed time is whole seconds, since the millisecond difference is divided by 1000L as a
        // long.
        double curr_time = (System.currentTimeMillis() - start_time) / 1000L;
        // Extrapolates linearly: 30 s elapsed at a quarter done gives 120 - 30 = 90 s left.
        double time_remaining = ((curr_time / portion_done) - curr_time);

        if (time_remaining > 3600) {
            int hours = (int) (time_remaining / 3600.0);
            // The minutes part is the remainder within the hour, plus 1; 5000 s gives "1 Hr 24
            // min".
            int minutes = (int) ((time_remaining / 60.0) % 60 + 1);
            remaining_time = "Time Left: " + hours + " Hr " + minutes + " min";
        } else if (time_remaining > 120) {
            int minutes = (int) (time_remaining / 60.0 + 1);
            remaining_time = "Time Left: " + minutes + " min";
        } else {
            // Under two minutes, seconds are rounded down to a multiple of 5, so 93 s shows as 90.
            int secs = (((int) (time_remaining / 5.0)) * 5);
            remaining_time = "Time left: " + secs + " sec";
        }
        return remaining_time;
    }


    public void update(int curr_index) {
        // Integer percent of total_probes, which must not be zero; index 250 of 1000 gives 25.
        int pcnt = 100 * curr_index / total_probes;
        if (iswkflw) {
            if (pcnt == repeatNot || (pcnt % 5) != 0) {
                return;
            }
        }
        if ((pcnt / update_interval) > (pcnt_old / update_interval)) {
            pcnt_old = pcnt;
        }
        // The message is built only when pcnt exceeds pcnt_old, and the remaining-time estimate
        // uses the exact fraction rather than the rounded percent.
        if (pcnt > pcnt_old) {
            String remaining = remaining_time((double) curr_index / (double) total_probes);
            repeatNot = pcnt;

            if (!iswkflw) {
                CGHUtil.setProgressMessage(this.arrayName + " Peak Detection: " + pcnt + "%" + "  " + remaining);
            } else {
                CGHUtil.setProgressMessage("Array: " + this.arrayName + "         Peak Detection:   " + pcnt + "%         " + remaining);
            }
        }
        ++num_updates;
    }
}
