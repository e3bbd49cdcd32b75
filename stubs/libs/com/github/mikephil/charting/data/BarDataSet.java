// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BarDataSet): a list of bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
