// Stand-in for Espressif's ESPTouch v2 type EspSyncListener (not served); nothing calls it.
package com.espressif.iot.esptouch2.provision;

public interface EspSyncListener {
}
