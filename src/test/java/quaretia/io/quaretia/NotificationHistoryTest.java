/*
 * Checks that the notification history store keeps rows apart by user id, and that the download
 * screen can be created.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    @Test
    public void historyIsKeptPerUser() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.insertrec("Fees", "Fees due on Friday", "101"));
        assertTrue(db.insertrec("Holiday", "School closed on Monday", "102"));

        Cursor c = db.getdata("101");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The body column is looked up by name, so the check does not depend on column order.
        assertEquals("Fees due on Friday", c.getString(c.getColumnIndex("body")));
        c.close();

        // Deleting 101 removes its one row and returns true. Deleting again finds nothing and
        // returns false, while the row for 102 stays.
        assertTrue(db.deleterec("101"));
        assertEquals(0, db.getdata("101").getCount());
        assertFalse(db.deleterec("101"));
        assertEquals(1, db.getdata("102").getCount());
    }

    @Test
    public void downloadScreenOpens() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertTrue(activity.findViewById(android.R.id.content) != null);
    }
}
