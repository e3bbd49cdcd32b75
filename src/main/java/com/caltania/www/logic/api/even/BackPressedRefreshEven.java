/*
 * Carries an int refresh type, set at construction and read through getRefreshType.
 */
package com.caltania.www.logic.api.even;

public class BackPressedRefreshEven {
    private int type;

    public BackPressedRefreshEven(int refreshType) {
        type = refreshType;
    }

    public int getRefreshType() {
        return type;
    }
}
