/*
 * Holds the fixed server addresses for the airport search and for saving inbound and outbound
 * gateway forms.
 */
package id.fenvibex.android.idola.common;

/**
 * Server addresses of the gateway screens.
 */
public class ApplicationConstants {
    public static final String SERVER_AIRPORT = "https://api.courier.example/courier/searchdata/airport";
    public static final String SERVER_SMU_INBOUND = "https://api.courier.example/courier/saveinbound";
    public static final String SERVER_SMU_OUTBOUND = "https://api.courier.example/courier/saveoutbound";
}
