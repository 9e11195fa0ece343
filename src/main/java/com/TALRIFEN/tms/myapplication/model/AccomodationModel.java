/*
 * Holds one accommodation record as plain strings: the constructor sets every value once and the
 * getters return them unchanged. There are no setters, but the fields are package-visible, so
 * other classes in this package can still assign them directly.
 */
package com.TALRIFEN.tms.myapplication.model;

public class AccomodationModel {
    String id;


    /**
     * Each argument is stored exactly as given, with no parsing, trimming or null check, so dates
     * and times keep whatever text format the caller used.
     */
    public AccomodationModel(String id, String accoCheckoutDate, String accoCheckoutTime,
                             String accoCheckInDate, String accoCheckInTime, String accoCity,
                             String accopreference, String accoPickup, String accoBookingBy) {
        this.id = id;
        AccoCheckoutDate = accoCheckoutDate;
        AccoCheckoutTime = accoCheckoutTime;
        AccoCheckInDate = accoCheckInDate;
        AccoCheckInTime = accoCheckInTime;
        AccoCity = accoCity;
        Accopreference = accopreference;
        AccoPickup = accoPickup;
        AccoBookingBy = accoBookingBy;
    }

    public String getAccoCheckoutDate() {
        return AccoCheckoutDate;
    }

    public String getAccoCheckoutTime() {
        return AccoCheckoutTime;
    }

    public String getAccoCheckInDate() {
        return AccoCheckInDate;
    }

    public String getAccoCheckInTime() {
        return AccoCheckInTime;
    }

    public String getAccoCity() {
        return AccoCity;
    }

    public String getAccopreference() {
        return Accopreference;
    }

    public String getAccoPickup() {
        return AccoPickup;
    }

    public String getAccoBookingBy() {
        return AccoBookingBy;
    }

    /**
     * These fields are declared after the methods, but they have no initializers, so only the
     * constructor's assignments give them values. A null argument stays null.
     */
    String AccoCheckoutDate,AccoCheckoutTime, AccoCheckInDate, AccoCheckInTime, AccoCity, Accopreference, AccoPickup, AccoBookingBy;

    public String getId() {
        return id;
    }
}
