/*
 * Mutable holder that pairs a fetched network result with the id it is cached under.
 */
package com.telmetia.android.core.repository.network;

import com.telmetia.android.core.repository.CacheableModel;

/** Holds a possible cached network data */
public class NetworkData<NETWORK_DATA> implements CacheableModel {

  private String id;
  private NETWORK_DATA networkData;

  @Override
  public String getId() {
    return id;
  }

  /**
   * The network repository sets this to the requested id, which can be null, before caching the
   * holder.
   */
  public void setId(String id) {
    this.id = id;
  }

  public NETWORK_DATA getNetworkData() {
    return networkData;
  }

  public void setNetworkData(NETWORK_DATA networkData) {
    this.networkData = networkData;
  }
}
