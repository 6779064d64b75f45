/*
 * Activity shell that only runs the base onCreate and sets no content view.
 */
package com.telredex.app.lockscreen;

import android.app.Activity;
import android.os.Bundle;

public class IconThemeActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
