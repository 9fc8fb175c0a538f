/*
 * Local SQLite access over a database named idola.db at version 1, with the entity class set by
 * the constructor argument. The query methods read rows through queryHelper with allColums().
 * insertUpdateProgress decides between insert and update by looking the id up first. Every public
 * method is synchronized on the instance, so a lookup and its following write are not interleaved
 * with other calls on the same manager.
 */
package id.fenvibex.android.idola.manager;

import android.content.Context;

import com.fenvibex.android.manager.Sqlite2Manager;

import id.fenvibex.android.idola.entity.DeliverySubmit;
import id.fenvibex.android.idola.entity.LocationSubmit;
import id.fenvibex.android.idola.entity.PacketDelivery;
import id.fenvibex.android.idola.entity.PacketPickup;
import id.fenvibex.android.idola.entity.PacketProgress;
import id.fenvibex.android.idola.entity.PickupSubmit;

import java.util.List;

public class DataOfflineManager extends Sqlite2Manager {
    /**
     * Result codes returned by insertUpdateProgress.
     */
    public static final int DATA_INSERT = 0;
    public static final int DATA_UPDATE = 1;
    public static final int DATA_FAILURE = 2;

    public DataOfflineManager(Context context, Class<?> classDefinition) {
        super(context, "idola.db", 1, classDefinition);
    }

    public synchronized List<DeliverySubmit> findAllNotSubmitDelivery() {
        String[] columns = allColums();
        // Only rows whose submit column is 0 are returned; the selection has no bound arguments.
        String selection = "submit=0";
        return queryHelper(columns, selection, null);
    }

    public synchronized List<PickupSubmit> findAllNotSubmitPickup() {
        String[] columns = allColums();
        String selection = "submit=0";
        return queryHelper(columns, selection, null);
    }

    public synchronized List<PacketPickup> getAllPickupList() {
        return queryHelper(allColums());
    }

    public synchronized List<PacketProgress> getAllProgressList() {
        return queryHelper(allColums());
    }

    public synchronized List<PacketDelivery> getAllDeliveryList() {
        return queryHelper(allColums());
    }

    public synchronized void removeProgressEntity(String id) {
        // The id is passed as a bound argument rather than joined into the SQL text.
        super.deleteEntity("id=?", new String[]{id});
    }

    public synchronized List<LocationSubmit> getAllLocationSubmit() {
        return queryHelper(allColums());
    }

    /**
     * Example: a progress with id "7" and no stored row is saved and returns DATA_INSERT (0).
     * Calling again with the same id updates the row and returns DATA_UPDATE (1). A null id
     * touches nothing and returns DATA_FAILURE (2).
     */
    public synchronized int insertUpdateProgress(PacketProgress pProgress) {
        int result = DATA_UPDATE;
        if (pProgress.getId() == null) result = DATA_FAILURE;
        else {
            PacketProgress rsProgress = (PacketProgress) getEntity(pProgress.getId());
            if (rsProgress == null) {
                saveEntity(pProgress, true);
                result = DATA_INSERT;
            } else {
                updateEntity(pProgress);
            }
        }
        return result;
    }

}
