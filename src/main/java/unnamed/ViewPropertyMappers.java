/*
 * Static helpers for Android view inspection and window insets. Most register one named property
 * with a PropertyMapper under the given attribute id and return the property id the mapper hands
 * back, for later use with a PropertyReader. The rest wrap ViewPager2 attribute saving, View
 * transition alpha and visibility, and WindowInsets.Builder setters. None keeps state.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

import androidx.viewpager2.widget.ViewPager2;

public abstract class ViewPropertyMappers {
    /**
     * mapObject is used for properties read as objects, such as text, drawables or menus.
     */
    public static int mapCollapseContentDescription(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("collapseContentDescription", id);
    }

    public static int mapCollapseIcon(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("collapseIcon", id);
    }

    public static int mapContentInsetEnd(PropertyMapper propertyMapper, int id) {
        // Inset and margin properties are mapped as plain ints.
        return propertyMapper.mapInt("contentInsetEnd", id);
    }

    public static int mapContentInsetEndWithActions(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetEndWithActions", id);
    }

    public static int mapContentInsetLeft(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetLeft", id);
    }

    public static int mapContentInsetRight(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetRight", id);
    }

    public static int mapContentInsetStart(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetStart", id);
    }

    public static int mapContentInsetStartWithNavigation(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetStartWithNavigation", id);
    }

    public static int mapLogo(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("logo", id);
    }

    public static int mapLogoDescription(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("logoDescription", id);
    }

    public static int mapMenu(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("menu", id);
    }

    public static int mapNavigationContentDescription(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("navigationContentDescription", id);
    }

    public static int mapNavigationIcon(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("navigationIcon", id);
    }

    public static int mapPopupTheme(PropertyMapper propertyMapper, int id) {
        // mapResourceId marks the value as a resource reference and not a plain int, so an
        // inspector can show the resource name.
        return propertyMapper.mapResourceId("popupTheme", id);
    }

    public static int mapSubtitle(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("subtitle", id);
    }

    public static int mapTitle(PropertyMapper propertyMapper, int id) {
        // The property name string must match the name the inspector expects for this attribute,
        // or the value shows under another label.
        return propertyMapper.mapObject("title", id);
    }

    public static int mapTitleMarginBottom(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("titleMarginBottom", id);
    }

    public static void saveStyleableAttributes(ViewPager2 viewPager2, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray) {
        // Passes 0 for both the default style attribute and the default style resource.
        viewPager2.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, 0, 0);
    }

    public static void applyTransitionAlpha(float alpha, View view) {
        // Transition alpha is kept apart from the alpha set by setAlpha.
        view.setTransitionAlpha(alpha);
    }

    public static void applyTransitionVisibility(int visibility, View view) {
        // Changes visibility without the other effects a normal setVisibility call sets off.
        view.setTransitionVisibility(visibility);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        // Changes the builder passed in; build must run afterward for the new insets to show up in
        // a WindowInsets.
        builder.setSystemWindowInsets(insets);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
