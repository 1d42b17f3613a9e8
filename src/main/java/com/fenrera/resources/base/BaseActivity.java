/*
 * Base for activities that locks the screen to portrait unless rotation is allowed. It also passes
 * each activity's base context through LocaleWrapper before attaching it.
 */
package com.fenrera.resources.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrera.resources.R;
import com.fenrera.resources.utils.LocaleWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    protected static final String EXTRA_ALLOW_ROTATE = "EXTRA_ALLOW_ROTATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean allowRotate = false;
        // Lock to portrait unless rotation is allowed.
        if(savedInstanceState != null){
            // Only saved state is read, so on a first launch the flag stays false and the resource
            // decides.
            allowRotate = savedInstanceState.getBoolean(EXTRA_ALLOW_ROTATE, false);
        }

        // Portrait is forced only when both the saved flag and the allow_rotate resource are
        // false.
        if((!allowRotate) && !getResources().getBoolean(R.bool.allow_rotate)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.INSTANCE.wrap(base));
    }
}
