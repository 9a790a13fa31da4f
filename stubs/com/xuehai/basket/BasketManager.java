// Stand-in for the device platform's basket (service directory): picks the IM server type of a class.
package com.xuehai.basket;

public class BasketManager {

    /** IM on the cloud server, or on the school box for a class that has a box server id. */
    public static final int IM_SERVER_CLOUD = 0;
    public static final int IM_SERVER_BOX = 1;

    private static final BasketManager INSTANCE = new BasketManager();

    public static BasketManager getInstance() {
        return INSTANCE;
    }

    public int getIMServerType(int serverClassId) {
        return serverClassId > 0 ? IM_SERVER_BOX : IM_SERVER_CLOUD;
    }
}
