/*
 * Holds a position report as three Double values and a username, with setters and getters only;
 * numbers that were never set stay null rather than 0.0.
 */
package id.fenvibex.android.idola.entity;

import com.fenvibex.android.entity.BaseEntity;

public class LocationSubmit extends BaseEntity {
    private Double poslat;
    private Double poslng;
    private Double accurate;
    private String username_form;

    public void setAccurate(Double accurate) {
        this.accurate = accurate;
    }

    public void setPoslat(Double poslat) {
        this.poslat = poslat;
    }

    public void setPoslng(Double poslng) {
        this.poslng = poslng;
    }

    public void setUsername_form(String username_form) {
        this.username_form = username_form;
    }

    public String getUsername_form() {
        return username_form;
    }

    /**
     * Returns a boxed Double, so assigning a value that was never set to a primitive double throws
     * a NullPointerException on unboxing.
     */
    public Double getAccurate() {
        return accurate;
    }

    public Double getPoslat() {
        return poslat;
    }

    public Double getPoslng() {
        return poslng;
    }
}
