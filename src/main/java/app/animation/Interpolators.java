/*
 * Holds shared interpolator instances for animations, plus a linear blend between two floats.
 * Callers can reuse the static fields instead of creating a new interpolator for each animation.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class Interpolators {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator overshootInterpolator = new OvershootInterpolator();
    public static final TimeInterpolator anticipateInterpolator = new AnticipateInterpolator();
    public static final TimeInterpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Moves the fraction t of the way from a to b. For example, lerp(10, 20, 0.25) = 10 + 0.25 *
     * 10 = 12.5. A t outside 0..1 is not clamped, so it extrapolates past a or b.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
