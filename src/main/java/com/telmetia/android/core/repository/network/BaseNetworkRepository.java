package com.telmetia.android.core.repository.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.telmetia.android.core.repository.RepositoryListener;
import com.telmetia.android.core.repository.base.BaseAsyncRepository;

public abstract class BaseNetworkRepository<DATA>
  extends BaseAsyncRepository<NetworkData<DATA>> {

  /** The max number of retries to perform */
  private int maxRetries = 1;

  /** Sets the maximum number of retries. */
  public void setMaxRetries(int maxRetries) {
    this.maxRetries = maxRetries;
  }

  /** The maximum number of retries */
  public int getMaxRetries() {
    return maxRetries;
  }

  @Override
  protected synchronized void obtainData(final RepositoryListener<NetworkData<DATA>> listener,
                                         final String id, final Bundle args) {
    // Copied so a setMaxRetries during a running call does not change that call's limit.
    final int maxRetries = this.maxRetries;

    new Thread(new Runnable() {
      @Override
      public void run() {
        final NetworkData<DATA> data = new NetworkData<>();
        boolean error = true;
        int retryCount = 0;

        // Always makes at least one attempt. With maxRetries 3, a call that keeps failing runs
        // three times; values of 1 or less give a single attempt.
        while (error) {
          retryCount++;
          try {
            Log.d(getClass().getSimpleName(), "Doing network call. Retry #" + String.valueOf(retryCount));
            data.setId(id);
            data.setNetworkData(makeNetworkCall(args));
            // Written to the cache from the worker thread, keyed by the request id, whatever the
            // cache strategy is.
            cache.put(data.getId(), data);
            error = false;
          } catch (final Exception ex) {
            error = (retryCount < maxRetries);
            if (!error && listener != null) {
              //Notify the listener that there was an error
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  listener.onRepositoryError(ex);
                }
              });
              // Leaves the thread so the success notification below is not sent.
              return; //Exit the call
            }
          }
        }

        //Notify the listener on the UI thread
        if (listener != null)
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              listener.onDataReady(data);
            }
          });
      }
    }).start();
  }

  /** Make the network call, runs on a background thread */
  @WorkerThread
  protected abstract DATA makeNetworkCall(Bundle args) throws Exception;

  /** We don't persist data here */
  @Override
  protected void persistData(NetworkData<DATA> data) {
  }

}
