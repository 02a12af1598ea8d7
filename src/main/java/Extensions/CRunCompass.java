/*
 * Reads the accelerometer and magnetometer through Android's SensorManager and turns each pair of
 * readings into azimuth, pitch and roll in degrees, plus the field strength, for the runtime's
 * conditions, actions and expressions. The start action registers one listener for both sensors
 * and the stop action unregisters it; pause and continue drop and restore that registration only
 * while not stopped. Each sensor callback stores the latest vector, recomputes orientation from
 * the rotation matrix remapped to the screen rotation, and pushes the sensor-changed event.
 * Expressions read the stored fields, and the geomagnetic one also takes a position to correct the
 * azimuth by the local declination.
 */
package Extensions;

import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import RunLoop.CCreateObjectInfo;

import Runtime.MMFRuntime;

import Services.CBinaryFile;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

/*
	Compass For mobile
*/

public class CRunCompass extends CRunExtension
{
	private SensorManager mSensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private GeomagneticField geoMagField;
	/**
	 * True while listening is off; actStart registers only when it is true, so repeated starts
	 * never add the listener twice.
	 */
	private boolean bStopped;
	/**
	 * Latest raw sensor vectors, replaced by a clone on each callback; they start as zeros, so the
	 * magnetometer expressions return 0 before the first reading.
	 */
	float[] mGravity = new float[6];
	float[] mGeomagnetic = new float[6];
	float azimuth;
	/**
	 * Smoothed azimuth in radians; it keeps its value between callbacks because the filter below
	 * blends each new reading into it.
	 */
	float azimuthRad = 0;
	float pitch;
	float pitchRad = 0;
	float roll;
	float rollRad = 0;
	float declination;
	float magField;
	float magNorthPole;
	/**
	 * Weight kept from the previous azimuth: a jump from 0 to 1.0 rad gives 0.09*0 + 0.91*1.0 =
	 * 0.91 rad.
	 */
	float filter = 0.09f;
	/**
	 * Event count saved just before the sensor-changed event is pushed.
	 */
	private int CompassEvent;
	/**
	 * One value object shared by every expression, so each call overwrites what the previous one
	 * returned.
	 */
	private CValue expRet = new CValue(0);

	public CRunCompass()
	{

	}

	@Override
	public int getNumberOfConditions()
	{
		return CND_LAST;
	}

	@Override
	public boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version) {
	    
	    mSensorManager = (SensorManager) MMFRuntime.inst.getSystemService(Context.SENSOR_SERVICE);
	    accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	    // Without either sensor bStopped stays false, so actStart never registers anything.
	    if(accelerometer == null || magnetometer == null) return false;
	    // Sensors are available; listening begins on the start action
	    bStopped = true;
	    
	    return false;
	}

	@Override
	public void destroyRunObject(boolean bFast) {
		
	    if (mSensorManager != null) {
	        mSensorManager.unregisterListener(mListener);
	    }
		
	}

	@Override
	public int handleRunObject() {
	    return 2;
	}

	@Override
	public void pauseRunObject() {

	    // Drops the listener without touching bStopped, so continueRunObject can tell whether
	    // listening should resume.
	    if (mSensorManager != null) {
	        mSensorManager.unregisterListener(mListener);
	    }
		
	}

	@Override
	public void continueRunObject() {

	    if (mSensorManager != null && bStopped == false && accelerometer != null && magnetometer != null) {
	        mSensorManager.registerListener(mListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
	        mSensorManager.registerListener(mListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
	       }
	    
	}

	@Override
	public boolean condition(int num, CCndExtension cnd) {

	    boolean ret = false;

	    switch (num) {
	        case CNDSENSORCHANGE: ret = cndSensorChange(cnd); break;
	    }

	    return ret;
	}

	@Override
	public void action(int num, CActExtension act) {
		
	    switch (num) {
	        case ACTSTART: actStart(act); break;
	        case ACTSTOP: actStop(act); break;
	    }
	}

	@Override
	public CValue expression(int num) {
	    
	    // Unknown expression numbers return null.
	    CValue ret = null;

	    switch (num) {
	    case EXPAZIMUTH: ret = expAzimuth(); break;
	    case EXPPITCH: ret = expPitch(); break;
	    case EXPROLL: ret = expRoll(); break;
	    case EXPMAGX: ret = expMagX(); break;
	    case EXPMAGY: ret = expMagY(); break;
	    case EXPMAGZ: ret = expMagZ(); break;
	    case EXPMAGAVG: ret = expMagAvg(); break;
	    case EXPGEOMAG: ret = expGeoMag(); break;
	    }

	    return ret;
	}
	
	private final SensorEventListener mListener = new SensorEventListener() {
	    public void onSensorChanged(SensorEvent event) {
	    	if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) || (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)) {
	    		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { mGravity = event.values.clone(); }
	    		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) { mGeomagnetic = event.values.clone(); }
	    		if(mGravity != null && mGeomagnetic != null)
	    		{
	    			float R[] = new float[9];
	    			float remappedR[] = new float[9];
					float orientation[] = new float[3];
					// When the matrix cannot be built the angles keep their previous values, but
					// the event below is still pushed.
					boolean success = SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetic);
					if(success == true) {
						// Remap the device axes to match the current screen rotation
						int rotation = MMFRuntime.inst.getWindowManager().getDefaultDisplay().getRotation();
						int xAxis = 0, yAxis = 0;
					    switch (rotation) {
					      case Surface.ROTATION_0: xAxis = SensorManager.AXIS_X; yAxis = SensorManager.AXIS_Y; break;
					      case Surface.ROTATION_90: xAxis = SensorManager.AXIS_Y; yAxis = SensorManager.AXIS_MINUS_X; break;
					      case Surface.ROTATION_180: xAxis = SensorManager.AXIS_MINUS_X; yAxis = SensorManager.AXIS_MINUS_Y; break;
					      case Surface.ROTATION_270: xAxis = SensorManager.AXIS_MINUS_Y; yAxis = SensorManager.AXIS_X; break;
					    }
					    SensorManager.remapCoordinateSystem(R, xAxis, yAxis, remappedR);
						SensorManager.getOrientation(remappedR, orientation);
						// Low-pass filter on the azimuth, taken the short way across the wrap at +-180 degrees
						if (orientation[0] - azimuthRad > Math.PI) azimuthRad += 2 * Math.PI;
						else if (azimuthRad - orientation[0] > Math.PI) azimuthRad -= 2 * Math.PI;
						// Example: with azimuthRad 3.0 and a new reading of -3.0, the shift above
						// makes azimuthRad about -3.28 and the blend about -3.03, instead of -2.46
						// from averaging across the wrap.
						azimuthRad = filter * azimuthRad + (1 - filter) * orientation[0];
						pitchRad = orientation[1];
						rollRad = orientation[2];
						// Maps the signed angle into 0..360: -90 degrees becomes 270, while 90
						// stays 90.
						azimuth = (float)(Math.toDegrees(azimuthRad) + 360) % 360;
						pitch = (float)Math.toDegrees(pitchRad);
						roll = (float)Math.toDegrees(rollRad);
						// The strength of the magnetic field: the Euclidean length of the
						// magnetometer reading, in microtesla.
						magField = (float)Math.sqrt((mGeomagnetic[0]*mGeomagnetic[0]) + (mGeomagnetic[1]*mGeomagnetic[1]) + (mGeomagnetic[2]*mGeomagnetic[2]));
					}
					// Saving the count before pushEvent lets cndSensorChange report true only
					// while this pushed event is being handled.
					CompassEvent = ho.getEventCount(); ho.pushEvent(CNDSENSORCHANGE, 0);
	    		}
	    	}
	    }

	    public void onAccuracyChanged(Sensor sensor, int accuracy) {

	    }
	};
	
	private boolean cndSensorChange(CCndExtension cnd) {
		return ho.getEventCount() == CompassEvent;
	}
	
	private void actStart(CActExtension act) {
		// Both sensors feed the same listener at UI rate, so one unregisterListener call in stop,
		// pause or destroy removes both.
		if (mSensorManager != null && bStopped == true) {
	        mSensorManager.registerListener(mListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
	        mSensorManager.registerListener(mListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
		    bStopped = false;
	    }
    }
	
	private void actStop(CActExtension act) {
		if (mSensorManager != null) {
	        mSensorManager.unregisterListener(mListener);
	        bStopped = true;
	    }
    }
	
	private CValue expAzimuth() {
		expRet.forceDouble(azimuth);
		return expRet;
	}
	
	private CValue expPitch() {
		expRet.forceDouble(pitch);
		return expRet;
	}
	
	private CValue expRoll() {
		expRet.forceDouble(roll);
		return expRet;
	}
	
	private CValue expMagX() {
		expRet.forceDouble(mGeomagnetic[0]);
		return expRet;
	}
	
	private CValue expMagY() {
		expRet.forceDouble(mGeomagnetic[1]);
		return expRet;
	}
	
	private CValue expMagZ() {
		expRet.forceDouble(mGeomagnetic[2]);
		return expRet;
	}
	
	private CValue expMagAvg() {
		expRet.forceDouble(magField);
		return expRet;
	}
	
	private CValue expGeoMag() {
			// Parameters are read in order: latitude, longitude, then altitude, each narrowed to
			// float and passed to GeomagneticField with the current time.
			double tLatitude = ho.getExpParam().getDouble();
			double tLongitude = ho.getExpParam().getDouble();
			double tAltitude = ho.getExpParam().getDouble();
			geoMagField = new GeomagneticField((float)tLatitude,(float)tLongitude,(float)tAltitude, System.currentTimeMillis());
			declination = geoMagField.getDeclination();
			// Subtracts the declination from the filtered azimuth and rounds: azimuth 10 and
			// declination 15 give round(355) % 360 = 355.
			magNorthPole = (Math.round(azimuth - declination + 360)) % 360;
	        expRet.forceDouble(magNorthPole);
	        return expRet;
	}
	
	// Conditions
    public final static int CNDSENSORCHANGE = 0;
	public final static int CND_LAST = 1;
	
	// Actions
	public final static int ACTSTART = 0;
	public final static int ACTSTOP = 1;
	
	// Expressions
	public final static int EXPAZIMUTH = 0;
	public final static int EXPPITCH = 1;
	public final static int EXPROLL = 2;
	public final static int EXPMAGX = 3;
	public final static int EXPMAGY = 4;
	public final static int EXPMAGZ = 5;
	public final static int EXPMAGAVG = 6;
	public final static int EXPGEOMAG = 7;
}
