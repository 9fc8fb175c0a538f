package id.fenvibex.android.idola.entity;

/**
 * A delivery row of the courier's list, stored apart from the progress rows: the delivery
 * fields of PacketProgress, which the same list fills.
 */
public class PacketDelivery extends PacketProgress {
}
