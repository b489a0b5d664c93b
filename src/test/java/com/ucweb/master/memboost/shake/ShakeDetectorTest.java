/*
 * Drives the shake detector through Robolectric's shadow sensor manager and checks that only a
 * large enough jump between accelerometer readings vibrates the device and starts a memory boost.
 * setUp registers an accelerometer, subscribes a listener to the MemBoostRunner so its event ids
 * collect in runnerEvents, and turns the detector on. reading() feeds one sample and drains the
 * main looper. The detector compares each sample with the one before it, so the order of reading()
 * calls decides the outcome. tearDown removes the listener so later tests on the shared runner do
 * not add to the list.
 */
package com.ucweb.master.memboost.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest
{
	/**
	 * Runner event ids in arrival order; they are added as the main looper is idled and read by
	 * the test's wait loop.
	 */
	private final List<Integer> runnerEvents = new ArrayList<Integer>();
	private final EventListener<Object, Object> runnerListener = new EventListener<Object, Object>()
	{
		@Override
		public void onEvent(Object source, int id, Object args)
		{
			runnerEvents.add(id);
		}
	};
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private ShakeDetector detector;

	@Before
	public void setUp()
	{
		final Context context = AppContext.getAppContext();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the detector is created and switched on, so it is there when
		// the detector registers for accelerometer events.
		shadowOf(sensorManager).addSensor(accelerometer);
		ServiceLocator.get(MemBoostRunner.class).addListener(runnerListener);
		detector = new ShakeDetector();
		// What the daemon does for ShakeCleanSwitch.setEnabled(true).
		detector.onMessage(11, -1, null);
	}

	@After
	public void tearDown()
	{
		ServiceLocator.get(MemBoostRunner.class).removeListener(runnerListener);
	}

	private void reading(float x, float y, float z) throws InterruptedException
	{
		// Readings are compared at most every 200 ms of the wall clock.
		Thread.sleep(210);
		// Because it sleeps in real time, every reading adds about 210 ms to the test.
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
		// Idling runs whatever the detector posted to the main thread for this event, so checks
		// after the call see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shakePastThresholdStartsBoostAndSmallerOneDoesNot() throws Exception
	{
		final Vibrator vibrator = (Vibrator) AppContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		// The default sensitivity gives a threshold of 30 for the summed change of the three axes.
		reading(1f, 1f, 9.8f);
		// The first reading is only the base. From (1, 1, 9.8) to (11, 11, 9.8) the changes sum to
		// 10 + 10 + 0 = 20, which is under 30, so nothing fires.
		reading(11f, 11f, 9.8f);
		assertFalse(shadowOf(vibrator).isVibrating());
		// The "shake_timespace" preference is still 0 after the step below the threshold.
		assertEquals(0L, Prefs.getLong("lock_clean", "shake_timespace"));

		// From (11, 11, 9.8) to (31, 31, 9.8) the changes sum to 20 + 20 + 0 = 40, which is past
		// 30, so the detector vibrates for 100 ms.
		reading(31f, 31f, 9.8f);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(100L, shadowOf(vibrator).getMilliseconds());
		// The runner loads its lists in the background before the scan starts (event 1).
		for (int i = 0; i < 1000 && !runnerEvents.contains(1); i++)
		{
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The loop gives up after 1000 rounds of 5 ms, about 5 s, and then this check fails.
		assertTrue(runnerEvents.contains(1));
	}
}
