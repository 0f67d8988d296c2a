// Stand-in for Espressif's ESPTouch v2 type EspProvisioningRequest (not served); nothing calls it.
package com.espressif.iot.esptouch2.provision;

public class EspProvisioningRequest {
}
