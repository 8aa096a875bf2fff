package animation;

import com.google.android.material.animation.AnimationUtils;

/** Interpolation over a sub-range of the fraction. */
public final class InterpolationUtils {

    private InterpolationUtils() {}

    /**
     * Below {@code startFraction} gives {@code startValue}, above {@code endFraction} gives
     * {@code endValue}; in between, the value moves linearly from one to the other.
     */
    public static float lerpInRange(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return startValue;
        }
        if (fraction > endFraction) {
            return endValue;
        }
        return AnimationUtils.lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
    }
}
