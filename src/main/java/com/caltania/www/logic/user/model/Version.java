package com.caltania.www.logic.user.model;

/**
 * Reply of CommonApi/Version: the latest version name, its download url and whether updating is
 * required.
 */
public class Version {
    private String version;
    private String url;
    private boolean force;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }
}
