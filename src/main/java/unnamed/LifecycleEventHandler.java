/*
 * Reacts to lifecycle events for one of three targets chosen by kind. Kind 0 cancels pending input
 * events on an activity's decor view when the activity stops. Kind 1 forwards the owner and event
 * to ComponentActivity.b. Any other kind sets a SavedStateRegistryImpl's h flag to true on start
 * and false on stop.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.internal.SavedStateRegistryImpl;

public final class LifecycleEventHandler implements LifecycleEventObserver {
   public final int kind;
   public final Object target;

   public LifecycleEventHandler(Object target, int kind) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0: {
         Activity activity = (ComponentActivity)target;
         int ignored = ComponentActivity.a;
         // Only ON_STOP acts in this branch; every other event returns without effect.
         if (event == Lifecycle.Event.ON_STOP) {
            Window window = activity.getWindow();
            // The window can be absent, and peekDecorView returns null rather than creating the
            // decor view, so an activity whose view was never built is left untouched.
            if (window != null) {
               View decorView = window.peekDecorView();
               if (decorView != null) {
                  decorView.cancelPendingInputEvents();
               }
            }
         }
         return;
      }
      case 1:
         // Passes the original owner and event on unchanged and does nothing else here.
         ComponentActivity.b((ComponentActivity)target, owner, event);
         return;
      default: {
         SavedStateRegistryImpl registry = (SavedStateRegistryImpl)target;
         // Events other than ON_START and ON_STOP leave h as it was, so h is true only between a
         // start and the next stop.
         if (event == Lifecycle.Event.ON_START) {
            registry.h = true;
         } else if (event == Lifecycle.Event.ON_STOP) {
            registry.h = false;
         }
         return;
      }
      }
   }
}
