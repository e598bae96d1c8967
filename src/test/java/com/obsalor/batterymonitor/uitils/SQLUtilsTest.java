/*
 * Checks that a day row keeps the id the caller gives it, is read back by that id, and is
 * rewritten in place by modifySSDYHistoryEntity, while ids with no row give null.
 */
package com.obsalor.batterymonitor.uitils;

import com.obsalor.batterymonitor.dao.SSDYHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SQLUtilsTest {

    @Test
    public void dayRowKeepsItsGivenIdAndIsUpdatedByIt() {
        SQLUtils.init(RuntimeEnvironment.getApplication());
        long day = 1717200000000L;
        // Both tables start with nothing under this id, so the reads below show what the insert
        // stored.
        assertNull(SQLUtils.listSSDYHistoryEntityById(day));
        assertNull(SQLUtils.listHistoryEntityById(day));

        SSDYHistoryEntity row = new SSDYHistoryEntity();
        row.setId(day);
        row.setTime("2024-06-01");
        row.setEntrieJsons("[{\"index\":5,\"value\":12.6}]");
        SQLUtils.insertSSDYHistoryEntity(row);
        assertEquals("[{\"index\":5,\"value\":12.6}]", SQLUtils.listSSDYHistoryEntityById(day).getEntrieJsons());

        row.setEntrieJsons("[{\"index\":5,\"value\":12.6},{\"index\":6,\"value\":12.5}]");
        // The id is the same, so this updates the existing row, and the time set before the insert
        // still reads back.
        SQLUtils.modifySSDYHistoryEntity(row);
        SSDYHistoryEntity read = SQLUtils.listSSDYHistoryEntityById(day);
        assertEquals("2024-06-01", read.getTime());
        assertEquals("[{\"index\":5,\"value\":12.6},{\"index\":6,\"value\":12.5}]", read.getEntrieJsons());
        // The next day's id, 86400000 ms later, finds nothing, so the lookup matches the exact id
        // only.
        assertNull(SQLUtils.listSSDYHistoryEntityById(day + 86400000L));
    }
}
