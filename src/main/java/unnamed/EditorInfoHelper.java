/*
 * Stores the given array as the EditorInfo's accepted content MIME types.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {
    public static void setContentMimeTypes(EditorInfo info, String[] contentMimeTypes){
        info.contentMimeTypes = contentMimeTypes;
    }
}
