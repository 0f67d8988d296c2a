/*
 * Declares a closeable provisioner with start, stop and status calls for provisioning from a
 * request and for syncing, each with a nullable listener, plus fixed version and port constants.
 */
package com.espressif.iot.esptouch2.provision;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Closeable;

public interface IEspProvisioner extends Closeable
{
    String ESPTOUCH_VERSION = "0.9.4";

    int DEVICE_PORT = 7001;

    int[] APP_PORTS = {18266, 28266, 38266, 48266};

    boolean isProvisioning();

    void startProvisioning(@NonNull EspProvisioningRequest request, @Nullable EspProvisioningListener listener);

    void stopProvisioning();

    boolean isSyncing();

    void startSync(@Nullable EspSyncListener listener);

    void stopSync();
}
