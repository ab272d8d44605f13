// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: works out the ticks of an axis for its current range.
package com.jidesoft.chart.axis;

import com.jidesoft.range.Range;

public interface TickCalculator<T> {
    Tick[] calculateTicks(Range<T> range);
}
