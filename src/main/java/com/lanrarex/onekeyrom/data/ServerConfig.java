package com.lanrarex.onekeyrom.data;

import java.util.List;

/**
 * Every field is null until its setter runs. getPageCount and getRomList return the stored
 * references as they were set.
 */
public class ServerConfig {


    private String code;
    private List romList;
    private String pageSize;
    private String pageCount;
    private String page;

    public String getPageCount() {
        return pageCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRomList(List romList) {
        this.romList = romList;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public List getRomList() {
        return romList;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageCount(String pageCount) {

        this.pageCount = pageCount;
    }
}
