/*
 * Moves a float from start to end along an ease-out-back curve, which passes slightly beyond the
 * end before settling on it.
 */
package app.address;

import android.animation.TypeEvaluator;

public class BackEaseEvaluator implements TypeEvaluator<Float> {
    public float overshoot = 0;

    public void setOvershoot(float overshoot) {
        this.overshoot = overshoot;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float change = endValue - startValue;
        float duration = overshoot;
        float time = duration * fraction;
        float result = easeOutBack(time, startValue, change, duration);
        return result;
    }


    public Float easeOutBack(float time, float start, float change, float duration) {
        // The time passed in is overshoot times fraction, so this gives fraction minus 1 and any
        // nonzero overshoot leaves the curve unchanged; at fraction 0.8, t is -0.2 and the result
        // is about 1.046 of the way.
        time = time / duration - 1;
        return change * (time * time * (time * 2.70158f + 1.70158f) + 1) + start;

    }
}
