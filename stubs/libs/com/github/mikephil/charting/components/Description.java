// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description): the chart's description text (only switched here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
