/*
 * Defines the channel with id on_demand_id, named and described "On Demand"; init() registers it
 * through the base class on API 26 or later.
 */
package com.brinono.iguanapro.notificationchannels;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class OnDemandChannel extends BaseNotificationChannel {

    private Context context;

    public OnDemandChannel(Context context) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void init() {
        createChannel(context);
    }

    String getChannelDescription() {
        return "On Demand";
    }

    /**
     * The id identifies the channel to the system, so changing it creates a separate channel.
     */
    String getChannelId() {
        return "on_demand_id";
    }

    String getChannelName() {
        return "On Demand";
    }
}
