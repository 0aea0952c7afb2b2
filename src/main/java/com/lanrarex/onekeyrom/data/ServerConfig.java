package com.lanrarex.onekeyrom.data;

import java.util.List;

/**
 * Every field is null until its setter runs. getServerUrl and getRomList return the stored
 * references as they were set.
 */
public class ServerConfig {


    private String token;
    private List romList;
    private String updateUrl;
    private String serverUrl;
    private String serverKey;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRomList(List romList) {
        this.romList = romList;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public List getRomList() {
        return romList;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public void setServerUrl(String serverUrl) {

        this.serverUrl = serverUrl;
    }
}
