/*
 * Averages the last mSmoothing angles, in radians, as unit vectors kept in running sine and cosine
 * sums, so angles on either side of ±π average correctly.
 */
package com.elnevia.android.ui.compass;

import java.util.ArrayDeque;

class AngleLowPassFilter {
    private final int mSmoothing;
    private final ArrayDeque<Float> queue = new ArrayDeque<>();
    private float sumSin, sumCos;

    AngleLowPassFilter(int smoothing) {
        mSmoothing = smoothing;
    }

    public void add(float radians) {
        sumSin += (float)Math.sin(radians);
        sumCos += (float)Math.cos(radians);
        queue.add(radians);

        if (queue.size() > mSmoothing) {
            float old = queue.poll();
            sumSin -= Math.sin(old);
            sumCos -= Math.cos(old);
        }
    }

    float average() {
        int size = queue.size();
        // The mean vector's angle: for example, 179° and −179° give ±180°, not 0°. With an empty
        // queue this is 0/0 and gives NaN.
        return (float)Math.atan2(sumSin / size, sumCos / size);
    }
}
