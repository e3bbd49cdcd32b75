// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Legend): kept settings; the stand-in charts draw no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendPosition {
        ABOVE_CHART_RIGHT
    }

    private LegendPosition position;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
