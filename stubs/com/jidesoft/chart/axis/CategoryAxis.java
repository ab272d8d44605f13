// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: an axis with one tick per category.
package com.jidesoft.chart.axis;

import com.jidesoft.range.Category;
import com.jidesoft.range.CategoryRange;
import com.jidesoft.range.Range;

import java.util.ArrayList;
import java.util.List;

public class CategoryAxis extends Axis {
    private final CategoryRange<?> categories;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CategoryAxis(CategoryRange<?> range) {
        super((Range) range);
        this.categories = range;
    }

    @Override
    protected TickCalculator<Double> createDefaultTickCalculator() {
        return new TickCalculator<Double>() {
            @Override
            public Tick[] calculateTicks(Range<Double> range) {
                List<Tick> ticks = new ArrayList<Tick>();
                if (categories != null) {
                    for (Category<?> category : categories) {
                        ticks.add(new Tick(category.position(), category.getName()));
                    }
                }
                return ticks.toArray(new Tick[ticks.size()]);
            }
        };
    }
}
