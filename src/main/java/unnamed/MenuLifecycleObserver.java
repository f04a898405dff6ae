/*
 * Ties a menu provider's place in a MenuHostHelper to a lifecycle. When an event matches the one
 * Companion.b gives for minState, it adds the provider to the helper's list and runs the helper's
 * runnable. On ON_DESTROY it hands the provider to the helper's c. When an event matches
 * Companion.a for minState, it removes the provider and runs the runnable again.
 */
package unnamed;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MenuLifecycleObserver implements LifecycleEventObserver {
    public final MenuHostHelper menuHost;
    public final Lifecycle.State minState;
    public final MenuProvider menuProvider;

    public MenuLifecycleObserver(MenuHostHelper menuHostHelper, Lifecycle.State state, MenuProvider menuProvider) {
        this.menuHost = menuHostHelper;
        this.minState = state;
        this.menuProvider = menuProvider;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        MenuHostHelper menuHostHelper = this.menuHost;
        Runnable runnable = menuHostHelper.a;
        CopyOnWriteArrayList providers = menuHostHelper.b;
        Lifecycle.Event.Companion companion = Lifecycle.Event.Companion;
        // Calling getClass here only forces a NullPointerException if the companion is null.
        companion.getClass();
        Lifecycle.State state = this.minState;
        Lifecycle.Event addEvent = Lifecycle.Event.Companion.b(state);
        MenuProvider menuProvider = this.menuProvider;
        // The add test runs first and the ON_DESTROY test second, so ON_DESTROY goes to c and
        // never reaches the removal branch, even if it equals the event from Companion.a.
        if (event == addEvent) {
            providers.add(menuProvider);
            // The runnable runs only after the list has changed, so whatever it does sees the
            // provider already added or removed.
            runnable.run();
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            menuHostHelper.c(menuProvider);
            return;
        }
        Lifecycle.Event removeEvent = Lifecycle.Event.Companion.a(state);
        if (event == removeEvent) {
            providers.remove(menuProvider);
            runnable.run();
        }
    }
}
