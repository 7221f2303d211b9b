package com.lanlenor.geomeasure.gpsSevice;

/**
 * What a screen bound to GpsService tells the service. start() and stop() report whether the
 * screen's recording has been started or stopped; distance() gives the screen's current
 * measurement as "value#unit".
 */
public interface ServiceCallbacks {
    void doSomething();

    String distance();

    boolean start();

    boolean stop();
}
