/*
 * A content-receive behavior that consumes nothing: it returns the whole payload as remaining, so
 * all of it is left to default handling.
 */
package unnamed;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;

public final class ContentReceiverBehavior implements OnReceiveContentViewBehavior {
   @Override
   public final ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
      return payload;
   }
}
