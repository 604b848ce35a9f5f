/*
 * Callback that receives a selected pair's name and its URL string.
 */
package com.km.twinfinder.gallery.listener;

public interface PairListener {
    void onPairSelected(String pairName, String url);
}
