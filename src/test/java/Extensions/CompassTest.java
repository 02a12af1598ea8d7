/*
 * Checks the compass object against the real Main activity under Robolectric. createAndStart
 * builds the activity and adds the sensors the device should have to the shadow sensor manager.
 * Only then does it create the object and run Start. send delivers one reading to every registered
 * listener. The CExtension header plays the engine: pushedEvents shows what the object raised,
 * advancing eventCount marks an event handled, and expParams supplies the GeoMag parameters.
 */
package Extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Expressions.CValue;
import Objects.CExtension;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.TELNOZO.VBESENTRY.Main;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassTest
{
	private Main main;
	private SensorManager manager;
	private ShadowSensorManager sensors;
	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh object.
	 */
	private CRunCompass compass = new CRunCompass();

	// Plays the engine: starts Main on a device with the given sensors, creates the object, runs Start.
	private void createAndStart(int... types)
	{
		main = Robolectric.buildActivity(Main.class).setup().get();
		manager = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		for (int type : types)
			sensors.addSensor(ShadowSensor.newInstance(type));
		compass.ho = new CExtension();
		compass.createRunObject(null, null, 0);
		compass.action(CRunCompass.ACTSTART, null);
	}

	private void send(int type, float x, float y, float z)
	{
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(manager.getDefaultSensor(type), new float[] { x, y, z })
				.setTimestamp(1).build());
	}

	private double exp(int num)
	{
		return compass.expression(num).getDouble();
	}

	@Test
	public void deviceWithoutAccelerometerNeverRegisters()
	{
		createAndStart(Sensor.TYPE_MAGNETIC_FIELD);
		compass.pauseRunObject();
		compass.continueRunObject();
		// Without an accelerometer the object registers no listener, neither at Start nor when the
		// engine continues it.
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void startStopPauseContinueAndDestroyRegisterTheOneListener()
	{
		createAndStart(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
		// One listener serves both sensors, so the first listener is the only one.
		SensorEventListener listener = sensors.getListeners().get(0);
		BooleanSupplier listensToBoth = () -> sensors.getListeners().size() == 1
				&& sensors.hasListener(listener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				&& sensors.hasListener(listener, manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
		assertTrue(listensToBoth.getAsBoolean());
		compass.action(CRunCompass.ACTSTOP, null);
		assertTrue(sensors.getListeners().isEmpty());
		// Once stopped, the engine pausing and continuing does not start it again.
		compass.pauseRunObject();
		compass.continueRunObject();
		assertTrue(sensors.getListeners().isEmpty());
		compass.action(CRunCompass.ACTSTART, null);
		assertTrue(listensToBoth.getAsBoolean());
		compass.pauseRunObject();
		assertTrue(sensors.getListeners().isEmpty());
		// Start registers only from the stopped state: once started, a second Start adds nothing.
		compass.action(CRunCompass.ACTSTART, null);
		assertTrue(sensors.getListeners().isEmpty());
		compass.continueRunObject();
		assertTrue(listensToBoth.getAsBoolean());
		compass.destroyRunObject(false);
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void eachReadingRaisesSensorChangedUntilTheEngineMovesOn()
	{
		createAndStart(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
		send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		send(Sensor.TYPE_MAGNETIC_FIELD, 1, 2, -3);
		// Each reading, from either sensor, pushes one sensor-changed event.
		assertEquals(Arrays.asList(CRunCompass.CNDSENSORCHANGE, CRunCompass.CNDSENSORCHANGE), compass.ho.pushedEvents);
		assertTrue(compass.condition(CRunCompass.CNDSENSORCHANGE, null));
		compass.ho.eventCount++;
		// Once eventCount advances, as the engine does after handling an event, the condition
		// reads false.
		assertFalse(compass.condition(CRunCompass.CNDSENSORCHANGE, null));
		assertEquals(1, exp(CRunCompass.EXPMAGX), 0);
		assertEquals(2, exp(CRunCompass.EXPMAGY), 0);
		assertEquals(-3, exp(CRunCompass.EXPMAGZ), 0);
	}

	@Test
	public void orientationFollowsTheReadingsAndTheScreenRotation()
	{
		createAndStart(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
		send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		send(Sensor.TYPE_MAGNETIC_FIELD, 0, 22, -40);
		// Lying flat, with the field along +y and pointing down, means facing north, so the
		// azimuth is 0. MagAvg is the field's length, sqrt(484 + 1600) ≈ 45.65.
		assertEquals(0, exp(CRunCompass.EXPAZIMUTH), 0.01);
		assertEquals(Math.sqrt(22 * 22 + 40 * 40), exp(CRunCompass.EXPMAGAVG), 0.01);
		// Facing east: 0.09 of the previous azimuth and 0.91 of the new one.
		send(Sensor.TYPE_MAGNETIC_FIELD, -22, 0, -40);
		// 0.91 × 90 = 81.9 degrees, starting from the previous 0.
		assertEquals(0.91 * 90, exp(CRunCompass.EXPAZIMUTH), 0.01);
		// No rotation matrix: the angles stay, the event still comes.
		send(Sensor.TYPE_ACCELEROMETER, 0, 0, 0);
		assertEquals(0.91 * 90, exp(CRunCompass.EXPAZIMUTH), 0.01);
		// There were two first readings, the east reading and the zero reading, so four events.
		assertEquals(4, compass.ho.pushedEvents.size());
		// The top raised by 30 degrees, then the same with the screen turned 90 degrees.
		send(Sensor.TYPE_ACCELEROMETER, 0, 4.905f, 8.496f);
		assertEquals(-30, exp(CRunCompass.EXPPITCH), 0.1);
		assertEquals(0, exp(CRunCompass.EXPROLL), 0.1);
		shadowOf(main.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		send(Sensor.TYPE_ACCELEROMETER, 0, 4.905f, 8.496f);
		// With the screen turned a quarter, the same tilt shows up as roll instead of pitch.
		assertEquals(0, exp(CRunCompass.EXPPITCH), 0.1);
		assertEquals(30, exp(CRunCompass.EXPROLL), 0.1);
	}

	@Test
	public void geoMagCorrectsTheAzimuthByTheDeclinationOfThePlace()
	{
		createAndStart(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
		send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		send(Sensor.TYPE_MAGNETIC_FIELD, -22, 0, -40);
		double azimuth = exp(CRunCompass.EXPAZIMUTH);
		// Latitude, longitude and altitude in metres, which is GeomagneticField's order below.
		for (double param : new double[] { 60, -45, 1000 })
		{
			CValue value = new CValue(0);
			value.forceDouble(param);
			compass.ho.expParams.add(value);
		}
		// The expected value subtracts the current declination, adds 360 and takes % 360, then
		// rounds. For example, an azimuth of 80 with a declination of −10.3 gives 90.3, then 90.
		// The zero delta requires a whole number.
		float declination = new GeomagneticField(60, -45, 1000, System.currentTimeMillis()).getDeclination();
		assertEquals(Math.round(azimuth - declination + 360) % 360, exp(CRunCompass.EXPGEOMAG), 0);
	}
}
