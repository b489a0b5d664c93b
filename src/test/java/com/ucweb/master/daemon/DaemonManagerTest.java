/*
 * Checks that turning on ShakeCleanSwitch reaches the daemon and leaves one listener on the sensor
 * manager. An accelerometer is added first. DaemonService is created in this process and its
 * binder is registered for bindService before DaemonComponent.start, so the client's bind finds
 * it. The test ends by stopping the component and destroying the service.
 */
package com.ucweb.master.daemon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Looper;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.memboost.shake.ShakeCleanSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DaemonManagerTest
{
	@Test
	public void daemonStartsClientsFromTheirClassNames()
	{
		final Application app = RuntimeEnvironment.getApplication();
		final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every service runs in the app's one process here; binding to the daemon gets its binder.
		final ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
		// The intent given to onBind names DaemonService, and the returned binder is what every
		// later bind to that component receives.
		final IBinder binder = daemon.get().onBind(new Intent(app, DaemonService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DaemonService.class), binder);

		DaemonComponent.start();
		// The message names ShakeDetector; the daemon finds or makes that client by the name.
		ServiceLocator.get(ShakeCleanSwitch.class).setEnabled(true);
		// One idle runs the messages posted by start and by the switch change before the listener
		// count is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The listener count is the only check; an extra client made under the same name would
		// show up as a second listener.
		assertEquals(1, shadowOf(sensorManager).getListeners().size());

		DaemonComponent.stop();
		daemon.destroy();
	}
}
