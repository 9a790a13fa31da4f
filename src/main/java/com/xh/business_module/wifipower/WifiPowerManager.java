// Stand-in for the device's Wi-Fi power keeping during class: this machine has no Wi-Fi to keep awake, so nothing is held.
package com.xh.business_module.wifipower;

public class WifiPowerManager {

    private static final WifiPowerManager INSTANCE = new WifiPowerManager();

    public static WifiPowerManager getInstance() {
        return INSTANCE;
    }

    private WifiPowerManager() {
    }

    /**
     * Releases what is held; nothing is held here.
     */
    public void clearAll() {
    }
}
