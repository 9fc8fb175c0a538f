package id.fenvibex.android.view.holder;

/**
 * this class used to hold view
 */
public interface ViewHolder {
}
