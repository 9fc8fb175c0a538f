package id.fenvibex.android.idola.entity;

/**
 * An airport of the destination list, as AirportAdapter reads it.
 */
public class Airport {
    private String name;

    public String getName() {
        return name;
    }
}
