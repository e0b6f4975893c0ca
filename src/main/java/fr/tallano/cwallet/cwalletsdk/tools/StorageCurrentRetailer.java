/*
 * Keeps one current Retailer in storage through IOProgram under a fixed file name. save and clear
 * overwrite it, printing and swallowing any error. load reads it back, falls back to a Hashtable
 * form converted through JSONObject, and returns null when neither read works.
 */
package fr.tallano.cwallet.cwalletsdk.tools;

import android.content.Context;

import fr.tallano.cwallet.cwalletsdk.internal.storage.IOProgram;
import fr.tallano.cwallet.cwalletsdk.model.Retailer;

import java.util.Hashtable;

import org.json.JSONObject;

public class StorageCurrentRetailer {
    // ************************************
    // Constants
    // ************************************
    private static final String CurrentRetailerFileName = "CurrentRetailer";

    // ************************************
    // Static methods
    // ************************************
    public static void save(Context context, Retailer retailer)
    {
        try
        {
            IOProgram.save(context, retailer, CurrentRetailerFileName);

        }
        catch (Exception e)
        {e.printStackTrace();}
    }
    public static Retailer load(Context context)
    {
        Retailer ret;
        try
        {
           // After clear has stored null, casting null succeeds, so load returns null without
           // reaching the fallback.
           ret = (Retailer) IOProgram.load(context, CurrentRetailerFileName);
        }
        catch (Exception e)
        {
            // Fallback for a retailer stored as a Hashtable
            try
            {
                // The fallback reads the file a second time and passes its entries as key/value
                // pairs to the Retailer JSON constructor.
                Hashtable<String, Object> retailerJSON = (Hashtable<String, Object>) IOProgram.load(context, CurrentRetailerFileName);
                ret = new Retailer(new JSONObject(retailerJSON));

            } catch (Exception exception) {
                exception.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }
    public static void clear(Context context)
    {
        try
        {
            IOProgram.save(context, null, CurrentRetailerFileName);

        }
        catch (Exception e)
        {e.printStackTrace();}
    }
}
