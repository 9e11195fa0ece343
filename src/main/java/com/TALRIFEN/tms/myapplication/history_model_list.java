/*
 * Holds one ride-history entry as eight strings, all set through the constructor. rideId, VendorId
 * and ridetype have no setters, while readings, times and created_at also have setters.
 */
package com.TALRIFEN.tms.myapplication;

public class history_model_list
{
    /**
     * Package-private fields hold values exactly as given, with no parsing or checks, so readings
     * and times stay text.
     */
    String rideId,in_reading,out_reading,in_time,out_time,created_at,VendorId,ridetype;

    public String getRideId() {
        return rideId;
    }
    /**
     * All eight parameters are strings, so a swapped argument still compiles; callers must keep
     * this exact order.
     */
    public history_model_list(String rideId, String in_reading, String out_reading, String in_time, String out_time, String created_at,String VendorId,String ridetype)
    {
        this.rideId = rideId;
        this.in_reading = in_reading;
        this.out_reading = out_reading;
        this.in_time = in_time;
        this.out_time = out_time;
        this.created_at = created_at;
        this.VendorId = VendorId;
        this.ridetype = ridetype;
    }

    public String getIn_reading() {
        return in_reading;
    }

    public void setIn_reading(String in_reading) {
        this.in_reading = in_reading;
    }

    public String getOut_reading() {
        return out_reading;
    }

    public void setOut_reading(String out_reading) {
        this.out_reading = out_reading;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getVendorId()
    {
        return VendorId;
    }

    public String getRidetype()
    {
        return ridetype;
    }
}
