/*
 * Read-only ad settings. AdManager reads the network name and that network's interstitial id; the
 * other values are only read through the getters. Nothing here checks or defaults a value, so a
 * key missing from the reply leaves its field null, or 0 for adInterval.
 */
package com.lorsavio.lyricalvideomaker.Utils;

/**
 * The ad config the server returns for this app's package; Gson fills the fields by name.
 */
public class AdConfig {
    /**
     * AdManager compares this exactly with "facebook" and "admob"; any other value, null included,
     * loads no interstitial.
     */
    private String adNetwork;
    private int adInterval;
    private String adImageUrl;
    private String adAppPackage;
    private String facebookBannerId;
    private String admobBannerId;
    private String facebookInterstitialId;
    private String admobInterstitialId;

    public String getAdNetwork() {
        return adNetwork;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdAppPackage() {
        return adAppPackage;
    }

    public String getFacebookBannerId() {
        return facebookBannerId;
    }

    public String getAdmobBannerId() {
        return admobBannerId;
    }

    public String getFacebookInterstitialId() {
        return facebookInterstitialId;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }
}
