/*
 * Stores one IncompleteSpecialProjectLightJobs object in a private SharedPreferences file as a
 * single Gson JSON string under a fixed key. put serializes the object into an editor the caller
 * supplies, and retrieve reads that string back and deserializes it. onMigrateData seeds the file
 * with an object that holds an empty map.
 */
package com.brinono.iguanapro.special_project_lights.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telmetia.android.core.repository.local.LocalSharedPreferencesRepository;
import com.brinono.iguanapro.special_project_lights.model.IncompleteSpecialProjectLightJobs;

import java.util.HashMap;

public class IncompleteSpecialProjectLightsJobRepository extends LocalSharedPreferencesRepository<IncompleteSpecialProjectLightJobs> {

    @Override
    protected String getPrefsName() {
        // The file name comes from the class's simple name, so renaming this class points the
        // repository at a new, empty file.
        return IncompleteSpecialProjectLightsJobRepository.class.getSimpleName();
    }

    @Override
    protected void put(SharedPreferences.Editor editor, IncompleteSpecialProjectLightJobs object) {
        String lightsJson = new Gson().toJson(object);
        editor.putString("IncompleteSpecialProjectLightJobs", lightsJson);
    }

    @Override
    protected IncompleteSpecialProjectLightJobs retrieve(SharedPreferences sharedPreferences) {
        // When the key has never been written, the empty-string default is what goes to Gson.
        String jsonObject = sharedPreferences.getString("IncompleteSpecialProjectLightJobs", "");
        return new Gson().fromJson(jsonObject, IncompleteSpecialProjectLightJobs.class);
    }

    @Override
    protected boolean isGettingObjectsById() {
        return false;
    }

    @Override
    protected void onMigrateData(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The seeded object replaces whatever was stored under the key; nothing already stored is
        // merged into it.
        IncompleteSpecialProjectLightJobs object = new IncompleteSpecialProjectLightJobs();
        object.setSpecialProjectLightJobs(new HashMap<>());
        put(editor, object);
        // commit writes synchronously, so the seeded value is on disk by the time this method
        // returns.
        editor.commit();
    }
}
