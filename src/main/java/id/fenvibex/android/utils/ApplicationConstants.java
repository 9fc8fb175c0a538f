/*
 * Declares the database version and name an implementing class must supply.
 */
package id.fenvibex.android.utils;

public interface ApplicationConstants {
    public int getDatabaseVersion();
    public String getDatabaseName();
}
