/*
 * Wraps a drawable and provides static helpers that turn a shadow size and corner radius into
 * padding. Vertical padding uses 1.5 times the shadow size, while horizontal padding uses the
 * shadow size alone.
 */
package app.shadow;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowDrawable extends DrawableWrapper {

    /**
     * About 0.7071. (1 - cos45) times the radius is the inset of a rounded corner along each axis
     * at its 45-degree point.
     */
    static final double cos45 = Math.cos(Math.toRadians(45));

    public static float calculateVerticalPadding(
            float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // For example, shadow 4 and radius 10 give 4 * 1.5 + 0.2929 * 10 = 8.93.
            return (float) (maxShadowSize * 1.5f + (1 - cos45) * cornerRadius);
        } else {
            return maxShadowSize * 1.5f;
        }
    }

    /**
     * @see #calculateVerticalPadding(float, float, boolean)
     */
    public static float calculateHorizontalPadding(
            float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        // With the same inputs, shadow 4 and radius 10, this gives 4 + 2.929 = 6.93, or just 4
        // when corners are not padded.
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - cos45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    protected ShadowDrawable() {
        // Starts with no wrapped drawable.
        super(null);
    }

    public void setShadowSize(float shadowSizeStart, float shadowSizeEnd) {
        throw null;
    }

    public void setMaxShadowSize(float shadowSize) {
        throw null;
    }

    public float getCornerRadius() {
        throw null;
    }

    public final void setCornerRadius(float cornerRadius) {
        throw null;
    }

    @Override
    public boolean getPadding(Rect rect) {
        throw null;
    }
}
