/*
 * Checks one progress row's trip through the offline store: a row without an id is refused, the
 * first save inserts, and a second save under the same id updates in place. Removal by the id,
 * given as text, then empties the list.
 */
package id.fenvibex.android.idola;

import static org.junit.Assert.assertEquals;

import id.fenvibex.android.idola.entity.PacketProgress;
import id.fenvibex.android.idola.manager.DataOfflineManager;

import org.junit.Test;

public class DataOfflineManagerTest extends AppTestBase {
    @Test
    public void progressRowsAreInsertedUpdatedOrRefused() {
        DataOfflineManager manager = new DataOfflineManager(context, PacketProgress.class);
        PacketProgress row = new PacketProgress();
        // The row has had no id set yet, so the store answers DATA_FAILURE and keeps nothing.
        assertEquals(DataOfflineManager.DATA_FAILURE, manager.insertUpdateProgress(row));
        row.setId(201);
        row.setCityname("JAKARTA");
        assertEquals(DataOfflineManager.DATA_INSERT, manager.insertUpdateProgress(row));
        row.setCityname("BOGOR");
        assertEquals(DataOfflineManager.DATA_UPDATE, manager.insertUpdateProgress(row));
        // Still one row after two accepted saves, because the second call matched id 201 and
        // replaced the city instead of adding a row.
        assertEquals(1, manager.getAllProgressList().size());
        assertEquals("BOGOR", manager.getAllProgressList().get(0).getCityname());
        manager.removeProgressEntity("201");
        assertEquals(0, manager.getAllProgressList().size());
    }
}
