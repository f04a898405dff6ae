/*
 * Base activity for the app's screens. On creation it stores a weak reference to itself, sets
 * orientation by screen size class, keeps the screen on and hands a new ActivityLifecycleObserver
 * to the lifecycle; on destruction it drops that reference.
 */
package com.selledex.director.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {

    public WeakReference activityRef;

    public BaseActivity() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activityRef = new WeakReference(this);
        // 大屏设备横屏，其余竖屏
        if ((this.getResources().getConfiguration().screenLayout & 15) >= 3) {
            this.setRequestedOrientation(0);
        } else {
            this.setRequestedOrientation(1);
        }

        // 128 is the keep-screen-on window flag, so the display stays on while this activity is
        // showing.
        this.getWindow().addFlags(128);
        this.getLifecycle().addObserver(new BaseActivity.ActivityLifecycleObserver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes a repeated onDestroy do nothing.
        if (this.activityRef != null) {
            this.activityRef.clear();
            this.activityRef = null;
        }

    }

    public class ActivityLifecycleObserver implements DefaultLifecycleObserver {
        public ActivityLifecycleObserver() {
        }

        @Override
        public final void onCreate(LifecycleOwner owner) {
        }

        @Override
        public final void onResume(LifecycleOwner owner) {
        }

        @Override
        public final void onDestroy(LifecycleOwner owner) {
        }
    }
}
