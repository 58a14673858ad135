package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator overshootInterpolator = new c.j.a.a.b_2();
    public static final TimeInterpolator anticipateInterpolator = new c.j.a.a.a_2();
    public static final TimeInterpolator anticipateOvershootInterpolator = new c.j.a.a.c_2();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Returns a at t = 0 and b at t = 1; t outside 0..1 extrapolates, e.g. lerp(10, 20, 1.5) = 25.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
