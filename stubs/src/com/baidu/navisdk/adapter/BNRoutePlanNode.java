/* Stand-in for the Baidu navigation SDK (not served by any registry): a point of a route to plan. */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

/**
 * A route point: longitude, latitude, name, description and coordinate type. Serializable, as the
 * code hands it to the navigation screen in a Bundle.
 */
public class BNRoutePlanNode implements Serializable {
    private static final long serialVersionUID = 1L;

    final double longitude;
    final double latitude;
    final String name;
    final String description;
    final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public enum CoordinateType {
        BD09LL
    }
}
