/*
 * Checks DatabaseHelper's three stores: groups keyed by name and type, measurements tied to a
 * group id and a kind flag, and a log of searched cities. The column helper drains a cursor into
 * one column's strings and closes it, so most assertions compare lists in row order. The expected
 * lists show rows coming back in insertion order.
 */
package com.lanlenor.geomeasure;

import android.database.Cursor;
import com.lanlenor.geomeasure.database.DatabaseHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The groups, measurements and searched cities DatabaseHelper keeps. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        db.close();
    }

    @Test
    public void groupsAreGivenBackByType() {
        db.saveGroup("Farm", "Area");
        db.saveGroup("Roads", "Distance");
        // This has the same name as the first group but another type, so it is a separate group
        // with its own id.
        db.saveGroup("Farm", "Distance");
        // The apostrophe checks that a name containing a quote character is stored and can be
        // found by name.
        db.saveGroup("O'Neil's", "Area");

        assertEquals(Arrays.asList("Farm", "O'Neil's"), column(db.getAllAreaGroup(), 1));
        assertEquals(Arrays.asList("Roads", "Farm"), column(db.getAllDistanceGroup(), 1));
        // getAllGroup returns groups of both types, so all four rows come back.
        assertEquals(4, column(db.getAllGroup(), 0).size());

        int farmDistance = db.getGroupId("Farm", "Distance");
        assertNotEquals(db.getGroupId("Farm", "Area"), farmDistance);
        assertEquals("Farm", db.getGroupName(farmDistance));
        assertEquals("O'Neil's", db.getGroupName(db.getGroupId("O'Neil's", "Area")));
        // No such group: id 1 and no name.
        assertEquals(1, db.getGroupId("Farm", "Route"));
        assertEquals("", db.getGroupName(99));
    }

    @Test
    public void measurementsAreGivenBackByGroupAndKindAndDeleted() {
        db.saveGroup("Farm", "Area");
        db.saveGroup("Roads", "Distance");
        int farm = db.getGroupId("Farm", "Area");
        int roads = db.getGroupId("Roads", "Distance");
        // The arguments are group id, file name, points as comma-separated "lat lng" pairs,
        // isdistance ("0" for area, "1" for distance), mapshape and the date text.
        db.saveGroupData(farm, "North field", "12.9 77.5,12.9 77.51,12.91 77.51", "0", 1, "2024-05-01");
        db.saveGroupData(farm, "South field", "12.8 77.5,12.8 77.51,12.81 77.51", "0", 5, "2024-05-02");
        db.saveGroupData(roads, "Lane", "12.9 77.5,12.9 77.51", "1", 3, "2024-05-03");

        Cursor row = db.getSelectedGroupData(farm, "0");
        assertEquals(2, row.getCount());
        row.moveToFirst();
        // id, groupid, filename, points, isdistance, mapshape, date
        assertEquals(Arrays.asList(String.valueOf(farm), "North field", "12.9 77.5,12.9 77.51,12.91 77.51", "0", "1", "2024-05-01"),
                Arrays.asList(row.getString(1), row.getString(2), row.getString(3), row.getString(4), row.getString(5), row.getString(6)));
        // The row id in column 0 is what deleteFile takes later.
        int north = row.getInt(0);
        row.close();
        // The same group asked for the distance kind gives nothing, so the kind filter applies as
        // well as the group.
        assertTrue(column(db.getSelectedGroupData(farm, "1"), 2).isEmpty());
        assertEquals(Arrays.asList("Lane"), column(db.getSelectedGroupData(roads, "1"), 2));
        // The all-area query spans groups: it returns both farm fields and leaves out the distance
        // row Lane.
        assertEquals(Arrays.asList("North field", "South field"), column(db.getAllAreaGroupData(), 2));
        assertEquals(Arrays.asList("Lane"), column(db.getAllDistanceGroupData(), 2));

        db.deleteFile(north);
        // An id that matches no row must not throw and must not remove anything. The list below
        // proves only North field went.
        db.deleteFile(999);
        assertEquals(Arrays.asList("South field", "Lane"), column(db.getAllGroupData(), 2));
    }

    @Test
    public void searchedCitiesAreKeptEachTime() {
        db.saveSearch("Pune");
        db.saveSearch("Nashik");
        db.saveSearch("Pune");
        // Repeated cities are kept as separate rows in insertion order, with the city in column 0.
        assertEquals(Arrays.asList("Pune", "Nashik", "Pune"), column(db.getSearchCity(), 0));
    }

    private static List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<>();
        // moveToNext starts before the first row, so every row is visited. A cursor that is
        // already closed here would throw.
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        cursor.close();
        return values;
    }
}
