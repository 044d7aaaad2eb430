/*
 * Reads the in-use Value into an InUseInformation with one client entry per object in Clients, and
 * answers from it whether this side may use the device and which other clients hold it.
 */
package com.evmero.eyetv.portablelib.genericdevice.properties;

import android.content.Context;

import com.evmero.eyetv.common.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Value: {"CanBeStolen": bool, "Clients": [{"Name": string, "InUse": bool, "InUseByUs": bool}]}.
 */
public class GenericDevicePropertyInUseInformation extends GenericDeviceProperty
{
    /**
     * Stays null when Value is missing or not a JSON object, so callers of getInUseInformation
     * must check for null.
     */
    protected InUseInformation mInUseInformation = null;

    protected void parseJsonObject(JSONObject a_object)
    {
        super.parseJsonObject(a_object);

        JSONObject value = a_object.optJSONObject("Value");
        if (value != null)
        {
            mInUseInformation = new InUseInformation(value);
        }
    }

    public InUseInformation getInUseInformation()
    {
        return mInUseInformation;
    }

    public static class InUseInformation
    {
        protected boolean mCanBeStolen;
        protected ArrayList<InUseInformationClient> mClients = new ArrayList<>();

        public InUseInformation(JSONObject value)
        {
            mCanBeStolen = value.optBoolean("CanBeStolen", false);
            JSONArray clients = value.optJSONArray("Clients");
            // A missing Clients array leaves the list empty.
            for (int i = 0; clients != null && i < clients.length(); i++)
            {
                JSONObject client = clients.optJSONObject(i);
                // Entries that are not objects are skipped, so indexes in getClient need not match
                // positions in the JSON array.
                if (client != null)
                {
                    mClients.add(new InUseInformationClient(client));
                }
            }
        }

        public int getClientsCount()
        {
            return mClients.size();
        }

        public InUseInformationClient getClient(int index)
        {
            // Throws IndexOutOfBoundsException for an index outside 0..getClientsCount()-1.
            return mClients.get(index);
        }

        /**
         * True when we hold the device, or when nobody does, so a free device can be used at once.
         */
        public boolean isDeviceInUseByUs()
        {
            // Examples: [{InUse:true},{InUseByUs:true}] returns true at the second entry;
            // [{InUse:true}] returns false; an empty list returns true.
            boolean inUseByOthers = false;
            for (InUseInformationClient client : mClients)
            {
                if (client.getInUseByUs())
                {
                    return true;
                }
                inUseByOthers |= client.getInUse();
            }
            return !inUseByOthers;
        }

        public boolean canBeStolen()
        {
            return mCanBeStolen;
        }

        /**
         * Names the other clients that use the device, e.g. "The tuner is in use by Tablet, Phone."
         */
        public String getUsageMessageFromInfo(Context context)
        {
            StringBuilder names = new StringBuilder();
            for (InUseInformationClient client : mClients)
            {
                // Skips our own entry and idle clients; when none remain the resource gets an
                // empty string.
                if (client.getInUse() && !client.getInUseByUs())
                {
                    if (names.length() > 0)
                    {
                        names.append(", ");
                    }
                    names.append(client.getName());
                }
            }
            // The joined names are the single format argument of the string resource.
            return context.getString(R.string.tuner_in_use_by_clients, names.toString());
        }

        public static class InUseInformationClient
        {
            protected String mName;
            protected boolean mInUse;
            protected boolean mInUseByUs;

            public InUseInformationClient(JSONObject client)
            {
                // Missing keys give an empty name and false flags.
                mName = client.optString("Name", "");
                mInUse = client.optBoolean("InUse", false);
                mInUseByUs = client.optBoolean("InUseByUs", false);
            }

            public String getName()
            {
                return mName;
            }

            public boolean getInUse()
            {
                return mInUse;
            }

            public boolean getInUseByUs()
            {
                return mInUseByUs;
            }
        }
    }
}
