/*
 * Stand-in for the web-view plug-in's Unity activity (outside code, not served): a plain Activity
 * that the game's activity extends.
 */
package com.onevcat.uniwebview;

import android.app.Activity;

public class AndroidPlugin extends Activity {
}
