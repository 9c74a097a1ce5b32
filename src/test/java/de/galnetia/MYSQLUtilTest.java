/*
 * Exercises the SQLite helper on one database: the last-start timestamp is written, overwritten,
 * deleted and written again; a spot is saved twice under one id; and an upgrade empties both
 * tables. rows counts a table's entries through the helper's readable database.
 */
package de.galnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import de.galnetia.data.Spot;
import de.galnetia.database.MYSQLUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MYSQLUtilTest {

    private static long rows(MYSQLUtil sqlHelper, String table) {
        return DatabaseUtils.queryNumEntries(sqlHelper.getReadableDatabase(), table);
    }

    @Test
    public void lastStartRoundTripSpotsUpdateOrInsertAndTheTablesReset() {
        MYSQLUtil sqlHelper = new MYSQLUtil(RuntimeEnvironment.getApplication());
        assertNull(sqlHelper.getLastStartedAt());
        TimeZone timeZone = TimeZone.getDefault();
        // Pins the default zone to Berlin while the two timestamps are written and read back, and
        // restores it in finally so later tests keep the JVM default.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            sqlHelper.updateOrInsertLastStartedAt(new Date(1433145600123L));
            sqlHelper.updateOrInsertLastStartedAt(new Date(1433149200456L));
            // The second write replaces the first, leaving one row, and reads back with its
            // milliseconds dropped: 1433149200456 becomes 1433149200000, so only whole seconds
            // survive.
            assertEquals(new Date(1433149200000L), sqlHelper.getLastStartedAt());
        } finally {
            TimeZone.setDefault(timeZone);
        }
        assertEquals(1, sqlHelper.databaseGetAllLastStartedAt().size());
        // Deletes the row with id 1, the single row written above, so the next write inserts a
        // fresh one.
        sqlHelper.deleteLastStartedAtDate(1);
        sqlHelper.updateOrInsertLastStartedAt(new Date(1433152800000L));
        assertEquals(new Date(1433152800000L), sqlHelper.getLastStartedAt());

        Spot spot = new Spot("Old title", 5, new Date());
        spot.location = new GeoPoint(52520000, 13405000);
        // Saving id 5 a second time updates the existing row, leaving one row with the new title.
        sqlHelper.safeSpots(Arrays.asList(spot));
        spot.title = "New title";
        sqlHelper.safeSpots(Arrays.asList(spot));
        assertEquals(1, rows(sqlHelper, MYSQLUtil.TABLE_SPOTS));
        assertEquals("New title", DatabaseUtils.stringForQuery(sqlHelper.getReadableDatabase(),
                "select title from tableSpots where id = ?", new String[] {"5"}));

        SQLiteDatabase database = sqlHelper.getWritableDatabase();
        // Calling onUpgrade directly from version 1 to 2 leaves both tables empty.
        sqlHelper.onUpgrade(database, 1, 2);
        assertEquals(0, rows(sqlHelper, MYSQLUtil.TABLE_SPOTS));
        assertEquals(0, rows(sqlHelper, MYSQLUtil.TABLE_LAST_STARTED_AT));
    }
}
