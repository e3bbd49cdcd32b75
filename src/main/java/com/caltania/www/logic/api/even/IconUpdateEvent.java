/*
 * Carries one URL string, set at construction and read through getUrl.
 */
package com.caltania.www.logic.api.even;

public class IconUpdateEvent {
    private String url;

    public IconUpdateEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
