/*
 * Wraps a connectivity flag, which isConnected returns unchanged, null included.
 */
package com.brinono.iguanapro.events;

public class ConnectivityEvent{

	private Boolean connected;
		
	public ConnectivityEvent(Boolean isConnected){
		this.connected = isConnected;
	}

    public Boolean isConnected() {
        return connected;
    }
}
