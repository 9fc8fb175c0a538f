/*
 * Carries eight text values for one gateway child record, each with a plain getter and setter and
 * nothing else; values start null and come back exactly as set.
 */
package id.fenvibex.android.idola.entity;

import com.fenvibex.android.entity.BaseEntity;

/**
 * Unlike DeliverySubmit and PickupSubmit it has no submit flag, so nothing in this class marks
 * whether the record was sent.
 */
public class GatewayChildEntity extends BaseEntity {
    private String smu;
    private String flight;
    private String hub;
    private String labelbag;
    private String no;
    private String org;
    private String otherflight;
    /**
     * barcode, like every other field, is neither parsed nor validated, so any text or null is
     * stored as given.
     */
    private String barcode;

    public String getSmu() {
        return smu;
    }

    public void setSmu(String smu) {
        this.smu = smu;
    }

    public String getFlight() {
        return flight;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    public String getHub() {
        return hub;
    }

    public void setHub(String hub) {
        this.hub = hub;
    }

    public String getLabelbag() {
        return labelbag;
    }

    public void setLabelbag(String labelbag) {
        this.labelbag = labelbag;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getOtherflight() {
        return otherflight;
    }

    public void setOtherflight(String otherflight) {
        this.otherflight = otherflight;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
