/*
 * Removes a menu provider from its MenuHostHelper once the observed lifecycle sends ON_DESTROY.
 * Every other event is ignored, so the provider stays registered until destroy.
 */
package unnamed;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class MenuProviderObserver implements LifecycleEventObserver {
    public final MenuHostHelper menuHost;
    public final MenuProvider menuProvider;

    public MenuProviderObserver(MenuHostHelper menuHostHelper, MenuProvider menuProvider) {
        this.menuHost = menuHostHelper;
        this.menuProvider = menuProvider;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        MenuHostHelper menuHostHelper = this.menuHost;
        // Calling getClass only forces a NullPointerException when no helper was given, and it
        // does so before the event is checked.
        menuHostHelper.getClass();
        if (event == Lifecycle.Event.ON_DESTROY) {
            menuHostHelper.removeMenuProvider(this.menuProvider);
        }
    }
}
