/*
 * Holds one banner's image source and link URL; both can be read, and only the URL can be set.
 */
package com.quametec.eexpress.courier.entity;

/**
 * 首页广告 (app/getIndexBannerByCityIDAndType)
 */
public class ADInfo {

    /** 图片地址 **/
    private String SRC;
    private String url;

    public String getSRC() {
        return SRC;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
