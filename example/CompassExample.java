/*
	Plays the game engine's part for the compass object on the real Main activity, under
	Robolectric: runs the engine's calls read from the file named by -Dscript, one a line, and
	prints what the object answers. Run as the README says.
*/
import static org.robolectric.Shadows.shadowOf;

import Expressions.CValue;
import Extensions.CRunCompass;
import Objects.CExtension;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.TELNOZO.VBESENTRY.Main;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Feeds the compass object a script of engine calls and sensor readings under Robolectric, with
 * the real Main activity supplying the sensor manager and the display. The first word of each line
 * picks the step. A sensors line adds the listed sensors and only then creates the object.
 * reading() notes how many events the header holds before it sends a reading, so the events after
 * that count are the ones this reading raised. For each of those it prints the condition before
 * and after eventCount is advanced.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassExample
{
	/**
	 * Entry i is printed as expression EXPAZIMUTH + i, so this order must match the object's
	 * expression numbers from EXPAZIMUTH on.
	 */
	private static final String[] EXPRESSIONS = { "Azimuth", "Pitch", "Roll", "MagX", "MagY", "MagZ", "MagAvg" };

	private final CRunCompass compass = new CRunCompass();
	private SensorManager manager;

	@Test
	public void run() throws Exception
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		manager = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		compass.ho = new CExtension();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script"))))
		{
			System.out.println("> " + line);
			String[] word = line.trim().split("\\s+");
			switch (word[0])
			{
				case "sensors":
					for (int i = 1; i < word.length; i++)
						shadowOf(manager).addSensor(ShadowSensor.newInstance(type(word[i])));
					compass.createRunObject(null, null, 0);
					break;
				case "start": compass.action(CRunCompass.ACTSTART, null); break;
				case "stop": compass.action(CRunCompass.ACTSTOP, null); break;
				case "pause": compass.pauseRunObject(); break;
				case "continue": compass.continueRunObject(); break;
				case "destroy": compass.destroyRunObject(false); break;
				// Turns degrees into the display's rotation index: 90 gives 1, which is
				// Surface.ROTATION_90, and 270 gives 3.
				case "rotation": shadowOf(main.getWindowManager().getDefaultDisplay()).setRotation(Integer.parseInt(word[1]) / 90); break;
				case "accelerometer": case "magnetic": reading(type(word[0]), word); break;
				case "geomag":
					// Queues the three numbers on the header in script order, where the GeoMag
					// expression takes them from.
					for (int i = 1; i <= 3; i++)
					{
						CValue param = new CValue(0);
						param.forceDouble(Double.parseDouble(word[i]));
						compass.ho.expParams.add(param);
					}
					System.out.printf("  GeoMag %.0f%n", compass.expression(CRunCompass.EXPGEOMAG).getDouble());
					break;
				default: throw new IllegalArgumentException("unknown line: " + line);
			}
		}
	}

	/**
	 * Any name other than accelerometer, including a misspelled word on a sensors line, becomes
	 * the magnetic field sensor.
	 */
	private static int type(String name)
	{
		return name.equals("accelerometer") ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_MAGNETIC_FIELD;
	}

	// Sends one reading to the registered listeners, then handles each event that the object pushed.
	private void reading(int type, String[] word)
	{
		// This is null when the device lacks that sensor; a new sensor of that type then lets the
		// reading still be built and sent.
		Sensor sensor = manager.getDefaultSensor(type);
		float[] values = { Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]) };
		int pushed = compass.ho.pushedEvents.size();
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensor != null ? sensor : ShadowSensor.newInstance(type), values).setTimestamp(1).build());
		if (compass.ho.pushedEvents.size() == pushed)
			System.out.println("  no event");
		for (int code : compass.ho.pushedEvents.subList(pushed, compass.ho.pushedEvents.size()))
		{
			System.out.print("  condition(" + code + ") " + compass.condition(code, null) + "\n ");
			for (int i = 0; i < EXPRESSIONS.length; i++)
				System.out.printf(" %s %.2f", EXPRESSIONS[i], compass.expression(CRunCompass.EXPAZIMUTH + i).getDouble());
			// Advancing the count is how the engine marks the event handled, and the condition
			// printed next shows the result.
			compass.ho.eventCount++;
			System.out.println("\n  handled; condition(" + code + ") " + compass.condition(code, null));
		}
	}
}
