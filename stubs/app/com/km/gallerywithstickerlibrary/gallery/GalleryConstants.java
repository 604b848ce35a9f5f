/*
 * Stand-in for the picture picker library's constants (the library can't be had here).
 */
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConstants {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_STICKERS = "show_stickers";
}
