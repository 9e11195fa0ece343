/*
 * Holds one booking record as five strings: creation time, approver, date, time and id. The
 * constructor fills them and the getters return them as they are. The constructor takes id last,
 * so callers must pass it after time.
 */
package com.TALRIFEN.tms.myapplication;

public class BookHistory {

    String createdAt;
    String ApprovedBy;
    String date;
    String time;
    public BookHistory(String createdAt, String approvedBy, String date, String time, String id) {
        this.createdAt = createdAt;
        ApprovedBy = approvedBy;
        this.date = date;
        this.time = time;
        this.id = id;
    }


    String id;



    public String getCreatedAt() {
        return createdAt;
    }

    public String getApprovedBy() {
        return ApprovedBy;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }
}
