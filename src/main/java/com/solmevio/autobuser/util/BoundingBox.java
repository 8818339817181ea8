package com.solmevio.autobuser.util;

/**
 * A box of coordinates in degrees.
 */
public class BoundingBox {
    public double minLongitude;
    public double maxLongitude;
    public double minLatitude;
    public double maxLatitude;
}
