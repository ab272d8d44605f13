// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: ticks at round steps over a numeric range.
package com.jidesoft.chart.axis;

import com.jidesoft.range.Range;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DefaultNumericTickCalculator implements TickCalculator<Double> {
    private NumberFormat numberFormat;

    public DefaultNumericTickCalculator() {
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    @Override
    public Tick[] calculateTicks(Range<Double> range) {
        if (range == null) {
            return new Tick[0];
        }
        double min = Math.min(range.minimum(), range.maximum());
        double max = Math.max(range.minimum(), range.maximum());
        double size = max - min;
        if (!(size > 0) || Double.isInfinite(size)) {
            return new Tick[0];
        }
        double step = niceStep(size / 8);
        NumberFormat format = numberFormat;
        if (format == null) {
            int decimals = Math.max(0, (int) -Math.floor(Math.log10(step)));
            StringBuilder pattern = new StringBuilder("#,##0");
            if (decimals > 0) {
                pattern.append('.');
                for (int i = 0; i < decimals; i++) {
                    pattern.append('0');
                }
            }
            format = new DecimalFormat(pattern.toString());
        }
        List<Tick> ticks = new ArrayList<Tick>();
        long first = (long) Math.ceil(min / step);
        long last = (long) Math.floor(max / step);
        for (long i = first; i <= last && ticks.size() < 1000; i++) {
            double value = i * step;
            ticks.add(new Tick(value, format.format(value)));
        }
        return ticks.toArray(new Tick[ticks.size()]);
    }

    private static double niceStep(double rough) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double fraction = rough / magnitude;
        double nice;
        if (fraction <= 1) {
            nice = 1;
        } else if (fraction <= 2) {
            nice = 2;
        } else if (fraction <= 5) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * magnitude;
    }
}
