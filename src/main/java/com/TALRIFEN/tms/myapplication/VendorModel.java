package com.TALRIFEN.tms.myapplication;

/**
 * Holds a vendor id and name, fixed when the object is built.
 */
public class VendorModel
{
    String id,Name;

    public String getId()
    {
        return id;
    }

    public String getName() {
        return Name;
    }

    public VendorModel(String id, String name)
    {
        this.id = id;
        Name=name;

    }
}
