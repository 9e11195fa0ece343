/*
 * Holds one travel ticket request as eight strings. The constructor takes all of them and the
 * getters hand them back unchanged, with no validation or conversion.
 */
package com.TALRIFEN.tms.myapplication.model;

public class TravelTicketModel {
    String id;

    public String getId() {
        return id;
    }

    /**
     * Every parameter is a String, so passing arguments in the wrong order, such as swapping from
     * and to, still compiles and silently stores the wrong values.
     */
    public TravelTicketModel(String id, String preferedDate, String preferedTime, String from, String to, String modeOfTravel, String preference, String bookingBy) {
        this.id = id;
        PreferedDate = preferedDate;
        PreferedTime = preferedTime;
        From = from;
        To = to;
        ModeOfTravel = modeOfTravel;
        Preference = preference;
        BookingBy = bookingBy;
    }
    public String getPreferedDate() {
        return PreferedDate;
    }

    public String getPreferedTime() {
        return PreferedTime;
    }

    public String getFrom() {
        return From;
    }

    public String getTo() {
        return To;
    }

    public String getModeOfTravel() {
        return ModeOfTravel;
    }

    public String getPreference() {
        return Preference;
    }

    public String getBookingBy() {
        return BookingBy;
    }

    /**
     * A null passed to the constructor stays null and is returned as null by its getter.
     */
    String PreferedDate,PreferedTime, From, To, ModeOfTravel, Preference, BookingBy;
}
