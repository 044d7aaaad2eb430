/*
 * Builds the cable channel scan list from a JSON frequency table. The table is read from a
 * downloaded file in the app path when one exists, and from the bundled raw resource otherwise. It
 * is flattened into an IntVector of triples: frequency in kHz, symbol rate and modulation code.
 * getScanList delivers the result through a listener wrapped so the JSON text is parsed before
 * being passed on, while getScanListClient returns the parsed vector directly.
 */
package com.evmero.eyetv.utils;

import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulation;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CableFrequencies {
    /**
     * Callbacks for a frequency request, with separate JSON, parsed-vector and progress calls so
     * one listener can wrap another.
     */
    public interface FrequenciesReceivedListener {
        void onFrequenciesReceivedJSON(String frequenciesJSON, boolean success);
        void onFrequenciesReceived(IntVector frequencies, boolean success);
        void onReceivingFrequenciesInProgress(int percentComplete);
    }

    /**
     * File name of the downloaded table, looked up under Config.getAppPath().
     */
    public static final String FREQUENCY_LIST_STORAGE = "frequencies_cable.ecl";

    public void getScanList(final FrequenciesReceivedListener listener) {
        getCableFrequencies(new FrequenciesReceivedListener() {
            @Override
            public void onFrequenciesReceivedJSON(String frequenciesJSON, boolean success) {
                // Success here only means the JSON is non-empty; the caller's success further
                // requires at least one parsed triple.
                if (true == success) {
                    IntVector freqs = getFrequencyTableFromJSON(frequenciesJSON);
                    if (listener != null) {
                        listener.onFrequenciesReceived(freqs, freqs.size() > 0);
                    }
                }
                else {
                    if (listener != null) {
                        listener.onFrequenciesReceived(null, false);
                    }
                }
            }

            // Left empty because getCableFrequencies only calls onFrequenciesReceivedJSON on this
            // wrapper.
            @Override
            public void onFrequenciesReceived(IntVector frequencies, boolean success) {
            }

            @Override
            public void onReceivingFrequenciesInProgress(int percentComplete) {
                if (listener != null) {
                    listener.onReceivingFrequenciesInProgress(percentComplete);
                }
            }
        });
    }

    public IntVector getScanListClient() {
        String jsonString = loadJsonFrequenciesFromResources();
        return getFrequencyTableFromJSON(jsonString);
    }

    private IntVector getFrequencyTableFromJSON(String json) {
        IntVector freqs = new IntVector();
        try {
            // Expects an object whose tuning-spaces array holds objects, each with a tune-locators
            // array. Each locator adds three entries, so two locators give a vector of six values.
            JSONArray freqArray = (JSONArray) new JSONObject(json).get(pglue.TomaCDB_JSON_Tuningspaces);
            for (int freqNdx = 0; freqNdx < freqArray.length( ); ++freqNdx) {
                JSONObject freqObj = (JSONObject) freqArray.get(freqNdx);
                JSONArray freqLocatorArray =  (JSONArray) freqObj.get(pglue.TomaCDB_JSON_Tunelocators);
                for (int locatorNdx = 0; locatorNdx < freqLocatorArray.length(); ++locatorNdx) {
                    JSONObject freqLocObj = freqLocatorArray.getJSONObject( locatorNdx );
                    int frequencyKhz = freqLocObj.getInt( pglue.Param_Tunelocator_Locator_FrequencyKhz );
                    int symbolRate = freqLocObj.getInt( pglue.Param_Tunelocator_Locator_SymbolrateKs );

                    // set default modulation to auto
                    int modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_Auto.swigValue( );

                    // parse modulation from JSON file
                    String modulationStr = freqLocObj.getString( pglue.Param_Tunelocator_Locator_Modulation );
                    // A modulation string that matches none of the QAM names keeps the Auto value.
                    if(modulationStr.equals( pglue.Param_Tunelocator_Locator_Modulation_QAM16 ) ) {
                        modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM16.swigValue( );
                    }
                    else if ( modulationStr.equals( pglue.Param_Tunelocator_Locator_Modulation_QAM32)) {
                        modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM32.swigValue( );
                    }
                    else if ( modulationStr.equals( pglue.Param_Tunelocator_Locator_Modulation_QAM64)) {
                        modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM64.swigValue( );
                    }
                    else if ( modulationStr.equals( pglue.Param_Tunelocator_Locator_Modulation_QAM128)) {
                        modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM128.swigValue( );
                    }
                    else if ( modulationStr.equals( pglue.Param_Tunelocator_Locator_Modulation_QAM256)) {
                        modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM256.swigValue( );
                    }

                    // Every value of a locator is read before the first add, so an error never
                    // leaves a partial group and the length stays a multiple of three.
                    freqs.add( frequencyKhz );
                    freqs.add( symbolRate );
                    freqs.add( modulation );
                }
            }
        }
        catch ( JSONException ex ) {
        }

        // A JSON error stops parsing but keeps the triples added so far. An empty string fails at
        // once and yields an empty vector.
        return freqs;
    }

    private void getCableFrequencies(final FrequenciesReceivedListener listener) {
        EyeTVDevice device = Globals.getCurrentDevice();
        if (null != listener) {
            if (EyeTVDeviceSATIP.isBritevanNetstream4Sat(device)) {
            }
        }

        // The listener is called synchronously with the loaded table; success just means the
        // string is non-empty.
        if (null != listener) {
            String jsonString = loadJsonFrequenciesFromResources();
            listener.onFrequenciesReceivedJSON(jsonString, (jsonString.length() > 0));
        }
    }


    private String loadJsonFrequenciesFromResources() {
        InputStream inputStream;

        // determine if we should load from download frequencies or from raw frequencies
        String frequencyCableListPath = Config.getAppPath() + "/" + FREQUENCY_LIST_STORAGE;
        boolean downloaded = false;

        try {
            // When the downloaded file is not found, the bundled raw resource is used instead.
            inputStream = new FileInputStream( new File(frequencyCableListPath));
            downloaded = true;
        } catch (FileNotFoundException e) {
            inputStream = null;
        }

        if (downloaded == false) {
            inputStream = EyeTVApp.getAppResources().openRawResource( R.raw.frequencies_cable);
        }

        String jsonString = "";
        try {
            // A read error leaves the result empty, which the callers treat as failure.
            jsonString = FileUtils.readFileAsString(inputStream);
            inputStream.close();
        } catch (IOException e) {
        }

        return jsonString;
    }
}
