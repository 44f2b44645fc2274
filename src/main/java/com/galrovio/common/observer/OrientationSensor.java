/*
 * Tracks device rotation from sensor readings while the lifecycle is started, and calls back with
 * a code when the rotation enters a band that flips the active flag. The inner listener turns each
 * reading into an angle from 0 to 359 degrees and matches it to one of four bands. It then uses
 * the owner's static accessors to read the callback and set the flag.
 */
package com.galrovio.common.observer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class OrientationSensor implements LifecycleObserver {
    public SensorManager sensorManager;
    public Sensor sensor;
    public boolean active;
    public Function1<Integer, Unit> callback;
    public OrientationSensorListener listener;

    public final boolean isActive() {
        return active;
    }

    /**
     * Registering at start and unregistering at stop means readings arrive only while the
     * lifecycle is started; the rate argument 2 is SensorManager.SENSOR_DELAY_UI.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void enable() {
        sensorManager.registerListener(this.listener, sensor, 2);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void disable() {
        sensorManager.unregisterListener(this.listener);
    }

    public static final Function1 getCallback(OrientationSensor sensor) {
        return sensor.callback;
    }

    public static final void setActive(OrientationSensor sensor, boolean active) {
        sensor.active = active;
    }

    public final class OrientationSensorListener implements SensorEventListener {
        public OrientationSensor owner;
        public int lastOrientation;
        public int xIndex;
        public int yIndex;
        public int zIndex;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Intrinsics.checkParameterIsNotNull(sensor, "arg0");
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            Intrinsics.checkParameterIsNotNull(event, "event");
            float[] values = event.values;

            int orientation = lastOrientation;
            float x = -values[this.xIndex];
            float y = -values[this.yIndex];
            float z = -values[this.zIndex];
            // An angle is computed only when the horizontal pull is at least half the vertical
            // one, e.g. x=3, y=4, z=10 passes since 100 >= 100; otherwise lastOrientation is kept.
            if (4.0F * (x * x + y * y) >= z * z) {
                // Converts radians to degrees and shifts into 0 to 359: x=0, y=9.8 gives atan2 of
                // -90, so 90+90+360 mod 360 is 180.
                orientation = (90 - MathKt.roundToInt((float) Math.atan2((double) (-y), (double) x) * 57.29578F) + 360) % 360;
            }

            // Each band fires only when the active flag changes: 180 falls in 136 to 224 and
            // passes 9 if inactive; angles 0, 45, 135, 225 and 315 match no band and do nothing.
            if (46 <= orientation && 134 >= orientation) {
                if (owner.isActive()) {
                    Function1 callback = OrientationSensor.getCallback(this.owner);
                    if (callback != null) {
                        callback.invoke(8);
                    }
                    OrientationSensor.setActive(owner, false);
                }
            } else if (136 <= orientation && 224 >= orientation) {
                if (!owner.isActive()) {
                    Function1 callback = OrientationSensor.getCallback(this.owner);
                    if (callback != null) {
                        callback.invoke(9);
                    }
                    OrientationSensor.setActive(owner, true);
                }
            } else if (226 <= orientation && 314 >= orientation) {
                if (owner.isActive()) {
                    Function1 callback = OrientationSensor.getCallback(this.owner);
                    if (callback != null) {
                        callback.invoke(0);
                    }
                    OrientationSensor.setActive(owner, false);
                }
            } else if (orientation > 315 || (1 <= orientation && 44 >= orientation)) {
                if (!owner.isActive()) {
                    Function1 callback = OrientationSensor.getCallback(this.owner);
                    if (callback != null) {
                        callback.invoke(1);
                    }
                    OrientationSensor.setActive(owner, true);
                }
            }
        }
    }
}
