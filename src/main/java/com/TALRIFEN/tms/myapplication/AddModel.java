/*
 * Carries one booking-history row as four strings that the constructor fills and the getters
 * return unchanged. The fields match the BookHis table columns in DataLayer, with id as its key.
 */
package com.TALRIFEN.tms.myapplication;

public class AddModel {

    String id;
    String TStartDate;

    public AddModel(String id, String TStartDate, String city, String departuretime) {
        this.id = id;
        this.TStartDate = TStartDate;
        City = city;
        Departuretime = departuretime;
    }


    String City;


    public String getId() {
        return id;
    }

    public String getTStartDate() {
        return TStartDate;
    }

    public String getCity() {
        return City;
    }

    public String getDeparturetime() {
        return Departuretime;
    }

    String Departuretime;
}
