/*
 * Holds one trip's details as ten strings, all set by the constructor and read back through
 * getters. Nothing is parsed or checked, so age, dates and status are only as well-formed as the
 * text the caller supplied.
 */
package com.TALRIFEN.tms.myapplication.model;

public class TripDetailModel {

    String id;

    public String getId() {
        return id;
    }

    /**
     * All ten parameters are strings, so argument order must match this signature exactly. A
     * mismatch compiles and stores values under the wrong getter.
     */
    public TripDetailModel(String id, String projectName, String scope_of_work, String staff_category, String age, String gender, String start_date, String end_date, String co_travel, String status) {
        this.id = id;
        this.projectName = projectName;
        this.scope_of_work = scope_of_work;
        this.staff_category = staff_category;
        this.age = age;
        this.gender = gender;
        this.start_date = start_date;
        this.end_date = end_date;
        this.co_travel = co_travel;
        this.status = status;
    }

    /**
     * Because age, start_date and end_date are text, comparing or sorting them needs parsing
     * first. For example, the strings "9" and "10" compare with "10" first.
     */
    String projectName,scope_of_work, staff_category, age, gender, start_date, end_date, co_travel, status;

    public String getProjectName() {
        return projectName;
    }

    public String getScope_of_work() {
        return scope_of_work;
    }

    public String getStaff_category() {
        return staff_category;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCo_travel() {
        return co_travel;
    }

    public String getStatus() {
        return status;
    }


}
