/*
 * Wraps the proximity sensor and turns its distance readings into onNear and onFar callbacks.
 * start must run before any callbacks arrive: it finds the first proximity sensor, caps its
 * maximum range at 30, and registers this object. Until three distinct readings have been seen,
 * each reading is compared with the previous one. After that, a reading below the lowered
 * threshold counts as near. stop unregisters only when start found a sensor.
 */
package com.lanvemex.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lanvemex.UApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProximitySensorManager implements SensorEventListener {

	private Context context;

	private SensorManager sensorManager;

	private boolean registered;

	/**
	 * The previous reading; it starts at 0, so the first reading is never below it and always
	 * reports far.
	 */
	private float lastRange;

	private float maxRange;

	private ProximityListener listener;

	/**
	 * Distinct readings, kept as Float; a repeated value does not grow the set, and values stop
	 * being added once it holds three.
	 */
	private Set recentValues = new HashSet();

	public ProximitySensorManager(Context context, ProximityListener listener) {
		this.context = context;
		this.listener = listener;

    }

    private float getMaxRecentValue() {
        float value = 0;
        for (Iterator it = recentValues.iterator(); it.hasNext();) {
            float d = ((Float) it.next()).floatValue();
            value = d > value ? d : value;
        }
        return value;
    }

    public void start() {
        if (context == null) {
            context = UApplication.getInstance();
        }
        // If no proximity sensor exists, the loop returns without registering and registered stays
        // false.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        Iterator iterator = sensors.iterator();
        Sensor sensor;
        do {
            if (!iterator.hasNext()) {
                return;
            }
            sensor = (Sensor) iterator.next();
            if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
                registered = true;
                maxRange = sensor.getMaximumRange();
                Logger.logInfo("PositionSensorManager", "max range:" + maxRange);
                Logger.writeDebugFileLog("max range :" + maxRange);
                if (maxRange > 30.0F) {
                    maxRange = 30.0F;
                }
                Logger.writeDebugFileLog("last max range :" + maxRange);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                break;
            }
        } while (true);
    }

    public synchronized void stop() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			float x = event.values[0];
			Logger.logInfo("PositionSensorManager", "x:" + x);
			Logger.writeDebugFileLog("x:" + x);
			// Example with maxRange 30: readings 0, 5 and 8 fill the set, and on the third reading
			// maxRange becomes min(30, 8) = 8. From then on, 0 is near and 8 is far.
			if (recentValues.size() < 3) {
				recentValues.add(Float.valueOf(x));
			}
			if (recentValues.size() <  3) {
				if (lastRange > x) {
					if (listener != null) {
						listener.onNear();
					}
				} else {
					if (listener != null) {
						listener.onFar();
					}
				}
			} else {
				// The threshold only ever falls, to the largest of the first three distinct
				// readings, and never rises back.
				maxRange = maxRange > getMaxRecentValue() ? getMaxRecentValue()
						: maxRange;
				Logger.writeDebugFileLog("max range :" + maxRange);
				if (x < maxRange) {
					if (listener != null) {
						listener.onNear();
					}
				} else {
					if (listener != null) {
						listener.onFar();
					}
				}
			}
			lastRange = x;
			Logger.writeDebugFileLog("lastRange :" + lastRange);
		}

	}

}
