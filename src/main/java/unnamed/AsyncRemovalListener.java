/*
 * Wraps a Guava RemovalListener so that each removal notification is handed, with the stored
 * executor and delegate, to RemovalListeners.asynchronous; the wrapper keeps no other state.
 */
package unnamed;

import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;

import java.util.concurrent.Executor;

public final class AsyncRemovalListener implements RemovalListener {
  public final Executor executor;
  public final RemovalListener delegate;

  public AsyncRemovalListener(RemovalListener delegate, Executor executor) {
    this.executor = executor;
    this.delegate = delegate;
  }

  @Override
  public final void onRemoval(RemovalNotification notification) {
    RemovalListeners.asynchronous(this.delegate, this.executor).onRemoval(notification);
  }
}
