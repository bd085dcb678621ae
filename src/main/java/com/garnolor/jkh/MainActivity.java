/*
 * Single activity that hands the whole screen to Cordova's web view.
 */
package com.garnolor.jkh;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The app's start, as in every Cordova app: loads launchUrl, set by config.xml's content. */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before loadUrl, since it reads the config that fills launchUrl.
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
