/*
 * An empty Activity with no behavior of its own.
 */
package com.lanneza.third.fx.feiqu;

import android.app.Activity;

public class FeiQuGameSplashActivity extends Activity {
}
