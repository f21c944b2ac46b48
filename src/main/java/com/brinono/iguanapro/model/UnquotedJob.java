/*
 * A MobileJob whose tab starts at 0. Its builder creates the instance and lets
 * MobileJob.buildFromJsonObject fill it from JSON.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class UnquotedJob extends MobileJob {

    public UnquotedJob(){
        super();
        tab = 0;
    }

    public static UnquotedJob buildFromJsonObject(JsonObject jsonObject){
        UnquotedJob job = new UnquotedJob();
        MobileJob.buildFromJsonObject(jsonObject, job);
        return job;
    }



}
