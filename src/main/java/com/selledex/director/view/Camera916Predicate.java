/*
 * Predicate that matches only the TempleteLayout.VideoType.CAMERA_9_16 constant, compared by
 * reference.
 */
package com.selledex.director.view;

import java.util.function.Predicate;

public final class Camera916Predicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return obj == TempleteLayout.VideoType.CAMERA_9_16;
    }
}
