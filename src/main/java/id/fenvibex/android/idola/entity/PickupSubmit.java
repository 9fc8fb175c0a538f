/*
 * Holds one pickup submission as twelve text fields plus a submit flag, each with a getter and
 * setter and no checks or conversion. Unset text fields stay null and submit starts false; values
 * come back exactly as set, in any order of calls. Seven text fields and the flag carry the same
 * names as in DeliverySubmit, but the two classes share no parent beyond BaseEntity.
 */
package id.fenvibex.android.idola.entity;

import com.fenvibex.android.entity.BaseEntity;

public class PickupSubmit extends BaseEntity {
    private String id_form;
    /**
     * accurate, poslat and poslng are Strings here as in DeliverySubmit, but Double in
     * LocationSubmit, so values moved between them need parsing or formatting.
     */
    private String accurate;
    private String fullname_form;
    private String shippername_form;
    private String nik_form;
    private String poslat;
    private String poslng;
    private String username_form;
    private String contact_form;
    private String shipperaddress_form;
    /**
     * telp_form is plain text, so no digit or length check is applied.
     */
    private String telp_form;
    private String booking_form;
    /**
     * Starts as false rather than null, so getSubmit returns false until setSubmit runs.
     */
    private Boolean submit = false;

    public String getAccurate() {
        return accurate;
    }

    public String getId_form() {
        return id_form;
    }

    public String getFullname_form() {
        return fullname_form;
    }

    public String getNik_form() {
        return nik_form;
    }

    public String getPoslat() {
        return poslat;
    }

    public String getPoslng() {
        return poslng;
    }

    public String getUsername_form() {
        return username_form;
    }

    public String getShippername_form() {
        return shippername_form;
    }

    public String getContact_form() {
        return contact_form;
    }

    public String getShipperaddress_form() {
        return shipperaddress_form;
    }

    public String getTelp_form() {
        return telp_form;
    }

    public String getBooking_form() {
        return booking_form;
    }

    public void setId_form(String id_form) {
        this.id_form = id_form;
    }

    public void setAccurate(String accurate) {
        this.accurate = accurate;
    }

    public void setFullname_form(String fullname_form) {
        this.fullname_form = fullname_form;
    }

    public void setNik_form(String nik_form) {
        this.nik_form = nik_form;
    }

    public void setPoslat(String poslat) {
        this.poslat = poslat;
    }

    public void setPoslng(String poslng) {
        this.poslng = poslng;
    }

    public void setUsername_form(String username_form) {
        this.username_form = username_form;
    }

    public void setContact_form(String contact_form) {
        this.contact_form = contact_form;
    }

    public void setShipperaddress_form(String shipperaddress_form) {
        this.shipperaddress_form = shipperaddress_form;
    }

    public void setShippername_form(String shippername_form) {
        this.shippername_form = shippername_form;
    }

    public void setTelp_form(String telp_form) {
        this.telp_form = telp_form;
    }

    public void setBooking_form(String booking_form) {
        this.booking_form = booking_form;
    }

    public Boolean getSubmit() {
        return submit;
    }

    /**
     * The primitive parameter means a null Boolean argument throws a NullPointerException on
     * unboxing, and the field is left unchanged.
     */
    public void setSubmit(boolean submit) {
        this.submit = submit;
    }
}
