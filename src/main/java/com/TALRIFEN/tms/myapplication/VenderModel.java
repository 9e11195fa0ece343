package com.TALRIFEN.tms.myapplication;

/**
 * Holds a vendor id, name and district, fixed when the object is built.
 */
public class VenderModel
{
    /**
     * district has no getter, so outside this package only the id and name can be read.
     */
    String id,Name,district;

    public String getId()
    {
        return id;
    }

    public String getName() {
        return Name;
    }

    public VenderModel(String id, String name, String district)
    {
        this.id = id;
        Name=name;
        this.district = district;

    }
}
