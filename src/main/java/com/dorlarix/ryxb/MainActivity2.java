/*
 * Shows the activity_drawview layout as a plain Activity with no other behaviour.
 */
package com.dorlarix.ryxb;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity2 extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawview);
    }
}
