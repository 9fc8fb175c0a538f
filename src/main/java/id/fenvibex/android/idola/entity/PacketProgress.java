/*
 * Holds one packet progress row as eighteen text fields with a getter and setter each and no other
 * behaviour. The first fourteen fields repeat those of PacketPickup and four more follow. All of
 * them start null and are returned exactly as set, whatever the order of calls.
 */
package id.fenvibex.android.idola.entity;

import com.fenvibex.android.entity.BaseEntity;

/**
 * Not a subclass of PacketPickup, so a PacketPickup cannot be passed where a PacketProgress is
 * expected; copying between them means calling each shared getter and setter by hand.
 */
public class PacketProgress extends BaseEntity {
    private String no;
    private String datetime;
    private String account;
    private String namaaccount;
    private String type;
    private String numberbook;
    private String reff;
    private String namapackage;
    private String service;
    private String wb;
    /**
     * colly and weight stay text as in PacketPickup, and no parsing happens here.
     */
    private String colly;
    private String weight;
    private String sign;
    private String cityname;
    /**
     * hawb, namapenerima, alamatpenerima and statusdelivery are the four fields PacketProgress has
     * beyond PacketPickup.
     */
    private String hawb;
    private String namapenerima;
    private String alamatpenerima;
    /**
     * statusdelivery is free text with no set of allowed values enforced here, so callers
     * comparing it must handle null and any unexpected string.
     */
    private String statusdelivery;

    /**
     * Getters for the four extra fields come before the fourteen shared ones; the order has no
     * effect on behaviour.
     */
    public String getHawb() {
        return hawb;
    }

    public String getNamapenerima() {
        return namapenerima;
    }

    public String getAlamatpenerima() {
        return alamatpenerima;
    }

    public String getStatusdelivery() {
        return statusdelivery;
    }

    public String getNo() {
        return no;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAccount() {
        return account;
    }

    public String getNamaaccount() {
        return namaaccount;
    }

    public String getType() {
        return type;
    }

    public String getNumberbook() {
        return numberbook;
    }

    public String getReff() {
        return reff;
    }

    public String getNamapackage() {
        return namapackage;
    }

    public String getService() {
        return service;
    }

    public String getWb() {
        return wb;
    }

    public String getColly() {
        return colly;
    }

    public String getWeight() {
        return weight;
    }

    public String getSign() {
        return sign;
    }

    public String getCityname() {
        return cityname;
    }

    public void setHawb(String hawb) {
        this.hawb = hawb;
    }

    public void setNamapenerima(String namapenerima) {
        this.namapenerima = namapenerima;
    }

    public void setAlamatpenerima(String alamatpenerima) {
        this.alamatpenerima = alamatpenerima;
    }

    public void setStatusdelivery(String statusdelivery) {
        this.statusdelivery = statusdelivery;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNamaaccount(String namaaccount) {
        this.namaaccount = namaaccount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumberbook(String numberbook) {
        this.numberbook = numberbook;
    }

    public void setReff(String reff) {
        this.reff = reff;
    }

    public void setNamapackage(String namapackage) {
        this.namapackage = namapackage;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public void setColly(String colly) {
        this.colly = colly;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
