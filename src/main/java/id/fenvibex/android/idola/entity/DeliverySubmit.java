/*
 * Holds one delivery submission as text values plus a submit flag, with a getter and setter per
 * field and no checks, conversion or other logic. Every text field starts null and submit starts
 * false; callers fill the object through the setters in any order and read the values back
 * unchanged. It extends BaseEntity and declares no constructor, so the implicit no-argument one is
 * used.
 */
package id.fenvibex.android.idola.entity;

import com.fenvibex.android.entity.BaseEntity;

public class DeliverySubmit extends BaseEntity {
    /**
     * None of the String fields is checked, so null, empty or any other text passes straight from
     * setter to getter.
     */
    private String delivery_form;
    private String hawb_form;
    private String hub_form;
    private String id_form;
    /**
     * accurate, poslat and poslng are kept as String here, while LocationSubmit holds the same
     * names as Double, so moving values between the two needs parsing or formatting by the caller.
     */
    private String accurate;
    private String fullname_form;
    private String nik_form;
    private String poslat;
    private String poslng;
    private String username_form;
    private String consigneename_form;
    private String penerima_form;
    private String consigneeaddress_form;
    private String remarks_form;
    private String myfile;
    /**
     * Boxed Boolean set to false at creation, so getSubmit returns false, not null, until
     * setSubmit is called; the shown setter only accepts a primitive, so it cannot put null back.
     */
    private Boolean submit = false;

    public String getAccurate() {
        return accurate;
    }

    public String getConsigneeaddress_form() {
        return consigneeaddress_form;
    }

    public String getConsigneename_form() {
        return consigneename_form;
    }

    public String getDelivery_form() {
        return delivery_form;
    }

    public String getFullname_form() {
        return fullname_form;
    }

    public String getHawb_form() {
        return hawb_form;
    }

    public String getHub_form() {
        return hub_form;
    }

    public String getId_form() {
        return id_form;
    }

    public String getMyfile() {
        return myfile;
    }

    public String getNik_form() {
        return nik_form;
    }

    public String getPenerima_form() {
        return penerima_form;
    }

    public String getPoslat() {
        return poslat;
    }

    public String getPoslng() {
        return poslng;
    }

    public String getRemarks_form() {
        return remarks_form;
    }

    public String getUsername_form() {
        return username_form;
    }

    public void setAccurate(String accurate) {
        this.accurate = accurate;
    }

    public void setConsigneeaddress_form(String consigneeaddress_form) {
        this.consigneeaddress_form = consigneeaddress_form;
    }

    public void setConsigneename_form(String consigneename_form) {
        this.consigneename_form = consigneename_form;
    }

    public void setDelivery_form(String delivery_form) {
        this.delivery_form = delivery_form;
    }

    public void setFullname_form(String fullname_form) {
        this.fullname_form = fullname_form;
    }

    public void setHawb_form(String hawb_form) {
        this.hawb_form = hawb_form;
    }

    public void setHub_form(String hub_form) {
        this.hub_form = hub_form;
    }

    public void setId_form(String id_form) {
        this.id_form = id_form;
    }

    public void setMyfile(String myfile) {
        this.myfile = myfile;
    }

    public void setNik_form(String nik_form) {
        this.nik_form = nik_form;
    }

    public void setPenerima_form(String penerima_form) {
        this.penerima_form = penerima_form;
    }

    public void setPoslat(String poslat) {
        this.poslat = poslat;
    }

    public void setPoslng(String poslng) {
        this.poslng = poslng;
    }

    public void setRemarks_form(String remarks_form) {
        this.remarks_form = remarks_form;
    }

    public void setUsername_form(String username_form) {
        this.username_form = username_form;
    }

    /**
     * Takes a primitive boolean, so passing a null Boolean here throws a NullPointerException when
     * Java unboxes it, before the field is touched.
     */
    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    public Boolean getSubmit() {
        return submit;
    }
}
