package com.taltevia.ads.loader;

/**
 * Constant names are sent as max_ad_content_rating values, so renaming one changes the requests.
 */
public enum ContentRating {

    /**
     * Content suitable for general audiences, including families.
     */
    G,

    /**
     * Content suitable for most audiences with parental guidance.
     */
    PG,

    /**
     * Content suitable for teen and older audiences.
     */
    T,

    /**
     * Content suitable only for mature audiences.
     */
    MA
}
