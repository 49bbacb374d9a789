/*
 * Holds one inquiry as string fields named after the server's JSON keys. There are no setters or
 * constructor arguments, so the fields are filled only by reflection, and any field that is never
 * filled stays null.
 */
package com.altelin.hindva.walkin.entities;

/**
 * An inquiry of view_details.php's "inquiry" array; date is "yyyy-MM-dd".
 */
public class Inquiry {
    private String inquiry_id;
    private String name;
    private String email;
    private String phone;
    private String remarks;
    private String builder_name;
    private String user;
    private String type;
    private String date;

    public String getInquiry_id() {
        return inquiry_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBuilder_name() {
        return builder_name;
    }

    public String getUser() {
        return user;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
