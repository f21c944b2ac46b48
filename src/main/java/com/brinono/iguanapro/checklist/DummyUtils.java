/*
 * Builds a CheckListJob from a JSON asset file: loadJSONFromAsset reads the file into a UTF-8
 * string and parseDummyData maps that string onto CheckListJob through a new Gson instance.
 */
package com.brinono.iguanapro.checklist;

import android.content.Context;

import com.google.gson.Gson;
import com.brinono.iguanapro.checklist.model.CheckListJob;

import java.io.IOException;
import java.io.InputStream;

public class DummyUtils {

    public static CheckListJob parseDummyData(Context context, String jsonFileName) {
        Gson gson = new Gson();

        return gson.fromJson(loadJSONFromAsset(context, jsonFileName), CheckListJob.class);
    }

    private static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // Read errors are printed and turned into null; Gson returns null for a null string,
            // so callers get null rather than an exception.
            return null;
        }
        return json;
    }

}
