/*
 * Turns accelerometer events into shake notifications. start registers at game rate and resets the
 * baseline, and readings less than 100 ms after the last accepted one are dropped. A change whose
 * size per millisecond, times 10000, reaches threshold calls the listener; stop unregisters.
 */
package org.vv.business;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 监听加速度传感器，两次读数间的变化速度超过阈值时通知摇晃
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * 两次检测的最小间隔，毫秒
	 */
	private static final int UPDATE_INTERVAL = 100;

	SensorManager sensorManager;
	OnShakeListener onShakeListener;
	int threshold;

	long lastTime;
	float lastX, lastY, lastZ;

	public ShakeDetector(Context context, int threshold) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		this.threshold = threshold;
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		lastTime = 0;
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Event timestamps are in nanoseconds; dividing by 1000000 gives the milliseconds that
		// UPDATE_INTERVAL uses.
		long now = event.timestamp / 1000000;
		long interval = now - lastTime;
		if (interval < UPDATE_INTERVAL) {
			return;
		}
		// The deltas are taken before the stored values are overwritten below.
		float dx = event.values[0] - lastX, dy = event.values[1] - lastY, dz = event.values[2]
				- lastZ;
		// 第一次读数只作为比较的起点
		boolean measured = lastTime != 0;
		lastTime = now;
		lastX = event.values[0];
		lastY = event.values[1];
		lastZ = event.values[2];
		// 变化速度，与阈值同一量纲
		if (measured
				&& Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000 >= threshold) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
