/*
 * A mutable pair of vehicle name and base fare, both kept as strings. Setters allow either value
 * to be replaced after construction.
 */
package com.TALRIFEN.tms.myapplication.workmanager;

public class VehicalModel {
    String vehicle_name;

    /**
     * The base fare stays text, so any arithmetic on it needs parsing by the caller.
     */
    public VehicalModel(String vehicle_name, String base_fare) {
        this.vehicle_name = vehicle_name;
        this.base_fare = base_fare;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(String base_fare) {
        this.base_fare = base_fare;
    }

    String base_fare;
}
