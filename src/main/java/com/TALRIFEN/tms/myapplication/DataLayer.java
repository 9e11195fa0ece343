/*
 * Keeps the app's local SQLite data in FHITMS.db at schema version 1: ride start, end and history
 * rows, GPS points per ride, vendors, a registration record and three booking tables. onCreate
 * builds all nine tables when the file is first opened. onUpgrade drops the same nine and calls
 * onCreate, so raising the version wipes every stored row. Each helper that touches data opens the
 * writable database, runs one statement with its values bound to ? placeholders, then closes the
 * handle, so callers never hold a database object and each call commits on its own.
 */
package com.TALRIFEN.tms.myapplication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataLayer extends SQLiteOpenHelper {
    Context myContext;

    /**
     * The null factory gives default cursors. Passing a version above 1 here is what makes the
     * next getWritableDatabase call run onUpgrade.
     */
    public DataLayer(Context context) {
        super(context, "FHITMS.db", null, 1);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when FHITMS.db does not exist yet. Every column is text except the integer ids
        // below. The ride tables have no key, so several rows may share one ride_id, and the
        // ride_id-based helpers act on all of them.
        String create = "create table Location_table(ride_id text,dLat text,dLong text)";
        db.execSQL(create);
        create = "create table StartRide(ride_id text,in_remark text,in_reading text,in_image text,in_datetime text,ride_type text,status text,vendor text)";
        db.execSQL(create);
        create = "create table EndRide(Visit text,ride_id text,out_image text,out_remark text,out_reading text,out_time text,address text,status text,Remarks text)";
        db.execSQL(create);
        create = "create table Vendor(name text,id text,district text)";
        db.execSQL(create);
        // BookHis, OtherDetail_one and Accomodation get an autoincrement id that SQLite assigns on
        // insert and the Update helpers match on. AUTOINCREMENT also means a deleted id, say 3, is
        // never handed out again.
        create = "create table BookHis(id INTEGER Primary key Autoincrement,TStartDate text,City text,Departuretime text)";
        db.execSQL(create);
        create = "create table OtherDetail_one(id INTEGER Primary key Autoincrement,PreferedDate text,PreferedTime text,ModeOfTravel text,FromDate text,toDate text,Prefered text,BookingBy text)";
        db.execSQL(create);
        create = "create table Accomodation(id INTEGER Primary key Autoincrement,CheckOutDate text,CheckOutTime text,CheckInDate text,CheckInTime text,City text,Preference text,PickupDrop text,BookingBy text)";
        db.execSQL(create);
        create = "create table History(ride_id text,in_remark text,in_reading text,in_image text,in_datetime text,ride_type text,out_image text,out_remark text,out_reading text,address text,out_datetime text,status text)";
        db.execSQL(create);
        create = "create table Register(Visit text,vehicle_no text,name text,mobile text,ride_Id text,ride_type text,access_token text,status text,vendor_id text,vehicalType text,vehicalvalue text)";
        db.execSQL(create);
        String delete = "DELETE FROM BookHis";
        db.execSQL(delete);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No foreign keys link the tables, so the drop order does not matter. IF EXISTS keeps the
        // upgrade from failing when a table was never created.
        db.execSQL("DROP Table IF EXISTS Location_table");
        db.execSQL("DROP Table IF EXISTS BookHis");
        db.execSQL("DROP Table IF EXISTS StartRide");
        db.execSQL("DROP Table IF EXISTS Accomodation");
        db.execSQL("DROP Table IF EXISTS OtherDetail_one");
        db.execSQL("DROP Table IF EXISTS Vendor");
        db.execSQL("DROP Table IF EXISTS EndRide");
        db.execSQL("DROP Table IF EXISTS History");
        db.execSQL("DROP Table IF EXISTS Register");
        // Rebuilds the schema, so after an upgrade every table exists again but holds no rows.
        onCreate(db);
    }

    public  void InsertAccomodation(String CheckOutDate,String CheckOutTime,String CheckInDate,String CheckInTime,String City,String Preference,String PickupDrop,String BookingBy){

        // The first call in a process creates or upgrades the file, so onCreate or onUpgrade may
        // run inside this insert.
        SQLiteDatabase sq1 = this.getWritableDatabase();
        String insert = "insert into Accomodation(CheckOutDate,CheckOutTime,CheckInDate,CheckInTime,City,Preference,PickupDrop,BookingBy)values(?,?,?,?,?,?,?,?)";
        // id is left out of the column list so SQLite fills it in. The eight values must come in
        // the listed column order; a swap stores, say, the check-in date under CheckOutDate
        // without any error.
        sq1.execSQL(insert, new Object[]{CheckOutDate, CheckOutTime, CheckInDate, CheckInTime, City, Preference, PickupDrop, BookingBy});
        // Closing after every statement leaves no handle open between calls; the next helper opens
        // the database again.
        sq1.close();
    }

    public void InsertOtherDetailOne(String PreferedDate,String PreferedTime,String ModeOfTravel,String FromDate,String toDate,String Prefered,String BookingBy){

        SQLiteDatabase sq1 = this.getWritableDatabase();
        String insert = "insert into OtherDetail_one(PreferedDate,PreferedTime,ModeOfTravel,FromDate,toDate,Prefered,BookingBy)values(?,?,?,?,?,?,?)";
        sq1.execSQL(insert, new Object[]{PreferedDate, PreferedTime, ModeOfTravel, FromDate, toDate, Prefered, BookingBy});
        sq1.close();
    }

    public void InsertBookhis(String TStartDate,String City,String Departuretime){

        SQLiteDatabase sq1 = this.getWritableDatabase();
        // With an empty table the first row gets id 1 and the next gets 2. After
        // DeleteDataFromTable("BookHis") numbering continues at 3, because SQLite keeps the
        // AUTOINCREMENT counter in sqlite_sequence.
        String insert = "insert into BookHis(TStartDate,City,Departuretime)values(?,?,?)";
        sq1.execSQL(insert, new Object[]{TStartDate, City, Departuretime});
        sq1.close();
    }
    public void InsertLocation(String ride_id, String dLat, String dLong) {
        SQLiteDatabase sq1 = this.getWritableDatabase();
        // Nothing stops the same point from being stored twice for a ride; both copies stay until
        // removed.
        String insert = "insert into Location_table(ride_id,dLat,dLong)values(?,?,?)";
        sq1.execSQL(insert, new Object[]{ride_id, dLat, dLong});
        sq1.close();
    }

    public void InsertVendor(String name, String id, String district) {
        SQLiteDatabase sq1 = this.getWritableDatabase();
        // The vendor id is plain text, not a key, so inserting the same vendor again adds a second
        // row.
        String insert = "insert into Vendor(name,id,district)values(?,?,?)";
        sq1.execSQL(insert, new Object[]{name, id, district});
        sq1.close();
    }

    public void InsertRegister(String visit, String vehicle_no, String name, String mobile, String ride_Id, String ride_type,
                               String access_token, String status, String vendor_id, String vehicalType, String vehicalvalue) {
        SQLiteDatabase sq1 = this.getWritableDatabase();
        // Eleven placeholders are bound in the order of the column list. The ride id lands in
        // ride_Id, which SQLite still matches as ride_id because column names are
        // case-insensitive.
        String insert = "insert into Register(Visit,vehicle_no,name,mobile,ride_Id,ride_type,access_token,status,vendor_id,vehicalType,vehicalvalue)values(?,?,?,?,?,?,?,?,?,?,?)";
        sq1.execSQL(insert, new Object[]{visit, vehicle_no, name, mobile, ride_Id, ride_type,
                access_token, status, vendor_id, vehicalType, vehicalvalue});
        sq1.close();
    }

    public void InsertStartRide(String ride_id, String in_remark, String in_reading, String in_image, String in_datetime, String ride_type, String status, String vendor) {
        SQLiteDatabase sq1 = this.getWritableDatabase();
        // Holds the start of a ride; EndRide keeps the end readings in a separate table under the
        // same ride_id.
        String insert = "insert into StartRide(ride_id,in_remark,in_reading,in_image,in_datetime,ride_type,status,vendor)values(?,?,?,?,?,?,?,?)";
        sq1.execSQL(insert, new Object[]{ride_id, in_remark, in_reading, in_image, in_datetime, ride_type, status, vendor});
        sq1.close();
    }

    public void InsertEndRide(String visit, String ride_id, String out_image, String out_remark, String out_reading, String out_time, String address, String status, String Remarks) {

        SQLiteDatabase sq1 = this.getWritableDatabase();
        String insert = "insert into EndRide(Visit,ride_id,out_image,out_remark,out_reading,out_time,address,status,Remarks)values(?,?,?,?,?,?,?,?,?)";
        sq1.execSQL(insert, new Object[]{visit, ride_id, out_image, out_remark, out_reading, out_time, address, status, Remarks});
        sq1.close();
    }

    public void InsertRide(String ride_id, String in_remark, String in_reading, String in_image, String in_datetime, String ride_type, String out_image, String out_remark, String out_reading, String address, String out_datetime, String status) {
        SQLiteDatabase sq1 = this.getWritableDatabase();
        // A History row carries both the start and the end fields, and UpdateRide can later
        // overwrite the five end columns for that ride_id.
        String insert = "insert into History(ride_id,in_remark,in_reading,in_image,in_datetime,ride_type,out_image,out_remark,out_reading,address,out_datetime,status)values(?,?,?,?,?,?,?,?,?,?,?,?)";
        sq1.execSQL(insert, new Object[]{ride_id, in_remark, in_reading, in_image, in_datetime, ride_type,
                out_image, out_remark, out_reading, address, out_datetime, status});
        sq1.close();
    }

    public void UpdateRide(String rideId, String out_image, String out_remark, String out_reading, String address, String out_datetime) {
        SQLiteDatabase sq = this.getWritableDatabase();
        // Changes every History row whose ride_id matches; with no match the statement succeeds
        // and changes nothing. The status column is left alone because UpdateStatus sets it.
        String update = "UPDATE History set out_image=?,out_remark=?,out_reading=?,address=?,out_datetime=?"
                + " where ride_id=?";
        sq.execSQL(update, new Object[]{out_image, out_remark, out_reading, address, out_datetime, rideId});
        sq.close();
    }

    public void UpdateStatus(String ride, String status, String table) {
        SQLiteDatabase sq = this.getWritableDatabase();
        // The table name is pasted into the SQL in single quotes, which SQLite reads as a table
        // name here. It must name a table with both status and ride_id columns: StartRide,
        // EndRide, History or Register. Location_table has no status column, so the statement
        // fails there.
        String update = "UPDATE '" + table + "' set status=? where ride_id=?";
        sq.execSQL(update, new Object[]{status, ride});
        sq.close();
    }

    public void DeleteDataFromTable(String table, String ride) {
        SQLiteDatabase sq = this.getWritableDatabase();
        // Removes every row of the ride from the named table, which needs a ride_id column:
        // Location_table, StartRide, EndRide, History or Register.
        String delete = "delete from '" + table + "'  where ride_id=?";
        sq.execSQL(delete, new Object[]{ride});
        sq.close();
    }

    /**
     * Removes one stored location point of a ride.
     */
    public void DeleteLocation(String ride, String lat, String lng) {
        SQLiteDatabase sq = this.getWritableDatabase();
        // The three values are compared as text, so a point stored as "12.5" is not found with
        // "12.50". Every row with the exact same triple is removed, duplicates included.
        sq.execSQL("delete from Location_table where ride_id=? and dLat=? and dLong=?", new Object[]{ride, lat, lng});
        sq.close();
    }

    public void DeleteDataFromTable(String table) {
        SQLiteDatabase sq = this.getWritableDatabase();
        // Empties the table but keeps it and its AUTOINCREMENT counter, so new BookHis,
        // OtherDetail_one or Accomodation rows carry on from the last id used.
        String delete = "delete from '" + table + "'";
        sq.execSQL(delete);
        sq.close();
    }

    public void UpdateBookhis(String id, String TStartDate, String City,String Departuretime) {
        SQLiteDatabase sq = this.getWritableDatabase();
        // Rewrites all three booking fields at once; an id with no row leaves the table unchanged
        // without an error.
        String update = "UPDATE BookHis set TStartDate=?,City=?,Departuretime=? where id=?";
        sq.execSQL(update, new Object[]{TStartDate, City, Departuretime, id});
        sq.close();
    }


    public void BookHisDelete(){

    }

    public void UpdateAccomodation(String accoId,String accoCheckoutDate,String accoCheckoutTime,String accoCheckInDate,String accoCheckInTime,String accoCity,String accopreference,String accoPickup,String accoBookingBy) {
        SQLiteDatabase sq = this.getWritableDatabase();
        String update = "UPDATE Accomodation set CheckOutDate=?,CheckOutTime=?,CheckInDate=?,CheckInTime=?,City=?,Preference=?,PickupDrop=?,BookingBy=? where id=?";
        // The id comes first in the parameter list but is bound last, to match the where clause.
        // The other eight follow the column order of the set list.
        sq.execSQL(update, new Object[]{accoCheckoutDate, accoCheckoutTime, accoCheckInDate, accoCheckInTime, accoCity, accopreference, accoPickup, accoBookingBy, accoId});
        sq.close();
    }

    public void UpdateOther(String PreferedDate,String PreferedTime,String ModeOfTravel,String FromDate,String toDate,String Prefered,String BookingBy,String id) {
        SQLiteDatabase sq = this.getWritableDatabase();
        // Unlike UpdateBookhis and UpdateAccomodation, this method takes the row id as its last
        // argument, so callers must put it after BookingBy.
        String update = "UPDATE OtherDetail_one set PreferedDate=?,PreferedTime=?,ModeOfTravel=?,FromDate=?,toDate=?,Prefered=?,BookingBy=? where id=?";
        sq.execSQL(update, new Object[]{PreferedDate, PreferedTime, ModeOfTravel, FromDate, toDate, Prefered, BookingBy, id});
        sq.close();
    }
}
