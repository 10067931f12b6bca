package com.prisario.privacy;

import java.io.Serializable;

/**
 * What the privacy-policy screen shows: its title and the page address, with a separate address
 * for Chinese-language devices.
 */
public class PrivacyPolicyParams implements Serializable {

    /**
     * Every field may be null; an empty instance is what the screen uses when none is passed.
     */
    private String title;
    private String url;
    /**
     * Used only when non-empty and the device language is Chinese; otherwise url is loaded.
     */
    private String chineseUrl;

    public String getTitle() {
        return title;
    }

    /**
     * Setters return this so params can be built in one chain.
     */
    public PrivacyPolicyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public PrivacyPolicyParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getChineseUrl() {
        return chineseUrl;
    }

    public PrivacyPolicyParams setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }
}
