package com.altarix.mobile.kdjz.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.altarix.mobile.kdjz.BaseClass.BaseApplication.class) // Helper reads the device id through it
public class ModelSyncTest {

    @Test
    public void insertGivesASyncedModelItsUuidDeviceAndAWaterLogEntry() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("altarix");
        DbUtils db = DbUtils.create(config);
        Record record = new Record();
        record.setMoney(-12.5);
        Model.insert(record, db, true);
        long until = System.currentTimeMillis() + 5000;
        while (db.findAll(WaterLog.class) == null || db.findAll(WaterLog.class).isEmpty()) {
            if (System.currentTimeMillis() > until) break;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Record stored = db.findById(Record.class, record.getId());
        assertNotEquals(0, stored.getUuid());
        assertEquals(record.getUuid(), stored.getUuid());
        assertNotEquals("", stored.getDeviceId());
        WaterLog log = db.findAll(WaterLog.class).get(0);
        assertEquals("insert", log.getAction());
        assertEquals("record", log.getType());
        assertEquals(record.getId(), log.getDataId());
    }

    @Test
    public void aModelPassedInAnIntentKeepsItsSharedColumns() throws Exception {
        Credit credit = new Credit();
        credit.setId(7);
        credit.setUuid(123456789L);
        credit.setIsDeleted(0);
        credit.setMtime(1450000000000L);
        credit.setUserId("42");
        credit.setDeviceId("dev-1");
        credit.setName("小王");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(credit);
        Credit back = (Credit) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(7, back.getId());
        assertEquals(123456789L, back.getUuid());
        assertEquals(1450000000000L, back.getMtime());
        assertEquals("42", back.getUserId());
        assertEquals("dev-1", back.getDeviceId());
        assertEquals("小王", back.getName());
    }
}
