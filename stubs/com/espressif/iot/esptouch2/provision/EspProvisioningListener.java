// Stand-in for Espressif's ESPTouch v2 type EspProvisioningListener (not served); nothing calls it.
package com.espressif.iot.esptouch2.provision;

public interface EspProvisioningListener {
}
