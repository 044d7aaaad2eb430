package com.evmero.eyetv.app;

import android.util.Log;

import com.britevan.eyetv.portablelib.swig.IntVector;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.utils.XmlUtils;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The satellites a DVB-S scan can use, read from the plist satellite_satellites.xml: the updated
 * copy under Config.getAppPath()/Satellite when SatelliteHelper has downloaded one, otherwise the
 * one in the resources. Each dict of the plist's array is one satellite:
 * "name" (string), "orbital-position" (tenths of a degree east, west as 3600 minus tenths) and
 * "transponders" (comma separated "frequencyKhz:polarization:symbolrateKs", polarization H, V, L or R).
 */
public class SatelliteFrequencies {

	private static final String TAG = "SatelliteFrequencies";

	public static final String SATELLITES_FILE = "Satellite" + File.separator + "satellite_satellites.xml";

	private static final String KEY_NAME = "name";
	private static final String KEY_ORBITAL_POSITION = "orbital-position";
	private static final String KEY_TRANSPONDERS = "transponders";
	private static final String POLARIZATIONS = "HVLR";

	public List<Satellite> mSatellites = new ArrayList<Satellite>();

	public static class Satellite {

		protected String mName;
		protected int mOrbitalPosition;
		/**
		 * Three values per transponder: frequency in kHz, symbol rate in kS/s, polarization (0 H,
		 * 1 V, 2 L, 3 R).
		 */
		protected List<Integer> mTransponders = new ArrayList<Integer>();

		public int getOrbitalPosition() {
			return mOrbitalPosition;
		}

		/**
		 * The position and the name, as "19.2°E Astra 1KR/1L/1M/1N".
		 */
		public String getFullName() {
			boolean west = mOrbitalPosition > 1800;
			int tenths = west ? 3600 - mOrbitalPosition : mOrbitalPosition;
			return String.format("%d.%d°%s %s", tenths / 10, tenths % 10, west ? "W" : "E", mName);
		}
	}

	public SatelliteFrequencies() {
		List<Hashtable<String, String>> dicts = null;
		File updated = new File(Config.getAppPath(), SATELLITES_FILE);
		if (updated.exists()) {
			dicts = new XmlUtils(updated.getAbsolutePath()).parsePlistArray();
		}
		if (dicts == null || dicts.isEmpty()) {
			dicts = new XmlUtils(R.xml.satellite_satellites).parsePlistArray();
		}
		if (dicts == null) {
			return;
		}
		for (Hashtable<String, String> dict : dicts) {
			try {
				Satellite sat = new Satellite();
				sat.mName = dict.get(KEY_NAME);
				sat.mOrbitalPosition = Integer.parseInt(dict.get(KEY_ORBITAL_POSITION).trim());
				String transponders = dict.get(KEY_TRANSPONDERS);
				if (transponders != null) {
					for (String transponder : transponders.split(",")) {
						String[] values = transponder.trim().split(":");
						if (values.length == 3) {
							sat.mTransponders.add(Integer.parseInt(values[0]));
							sat.mTransponders.add(Integer.parseInt(values[2]));
							sat.mTransponders.add(Math.max(0, POLARIZATIONS.indexOf(values[1].toUpperCase())));
						}
					}
				}
				mSatellites.add(sat);
			} catch (Exception e) {
				Log.e(TAG, "bad satellite entry " + dict + ": " + e);
			}
		}
	}

	/**
	 * -1 when no satellite has this position.
	 */
	public int getSatelliteIndexForOrbitalPos(int orbitalPos) {
		for (int i = 0; i < mSatellites.size(); i++) {
			if (mSatellites.get(i).getOrbitalPosition() == orbitalPos) {
				return i;
			}
		}
		return -1;
	}

	public Satellite getSatelliteForOrbitalPos(int orbitalPos) {
		int index = getSatelliteIndexForOrbitalPos(orbitalPos);
		return index < 0 ? null : mSatellites.get(index);
	}

	/**
	 * Row 0 is "not set", row n the full name of mSatellites[n - 1].
	 */
	public List<String> createPopupList() {
		List<String> names = new ArrayList<String>();
		names.add(EyeTVApp.getAppContext().getString(R.string.satellite_not_set));
		for (Satellite sat : mSatellites) {
			names.add(sat.getFullName());
		}
		return names;
	}

	/**
	 * The transponders of the satellite set for this DiSEqC position, three values each as in
	 * Satellite.mTransponders; empty when none is set.
	 */
	public IntVector getScanList(int diseqcPos) {
		IntVector list = new IntVector();
		Satellite sat = getSatelliteForOrbitalPos(Settings.Global.SatellitePositions.getValue(diseqcPos));
		if (sat != null) {
			for (int value : sat.mTransponders) {
				list.add(value);
			}
		}
		return list;
	}

	/**
	 * The value of the DiSEqC property: a JSON array with the orbital position of each DiSEqC
	 * position in use (0 for none), as [192, 130].
	 */
	public static String getDiseqcSettings() {
		JSONArray positions = new JSONArray();
		for (int i = 0; i < Settings.Global.DiseqcPositions.getValue(); i++) {
			positions.put(Settings.Global.SatellitePositions.getValue(i));
		}
		return positions.toString();
	}
}
