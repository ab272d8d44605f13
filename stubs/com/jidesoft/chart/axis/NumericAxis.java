// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: an axis over numbers.
package com.jidesoft.chart.axis;

import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.text.NumberFormat;

public class NumericAxis extends Axis {
    private NumberFormat numberFormat;

    public NumericAxis() {
        super();
    }

    public NumericAxis(Range<Double> range) {
        super(range);
    }

    public NumericAxis(double min, double max) {
        super(new NumericRange(min, max));
    }

    /** Format of the labels of the default (round step) ticks. */
    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    @Override
    protected TickCalculator<Double> createDefaultTickCalculator() {
        DefaultNumericTickCalculator calculator = new DefaultNumericTickCalculator();
        calculator.setNumberFormat(numberFormat);
        return calculator;
    }
}
