package com.selledex.director.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The SETTINGS row as the Setting tab saves it, written and read back through the greenDAO session.
@RunWith(RobolectricTestRunner.class)
public class SettingsDaoTest {
    @Test
    public void settingsRowIsWrittenAndReadBack() {
        DaoSession session = DaoMaster.newDevSession(RuntimeEnvironment.getApplication(), "settings-test.db");
        Settings s = new Settings();
        s.setUrl1("rtmp://127.0.0.1/live/a");
        s.setUrl3("srt://127.0.0.1:9000");
        s.setUrl3_enable(true);
        s.setEncoderBitrate(4000);
        session.getSettingsDao().insertOrReplace(s);
        session.clear();

        Settings back = session.getSettingsDao().loadAll().get(0);
        assertEquals("rtmp://127.0.0.1/live/a", back.getUrl1());
        assertEquals("srt://127.0.0.1:9000", back.getUrl3());
        assertTrue(back.getUrl3_enable());
        assertFalse(back.getUrl4_enable());
        assertEquals(4000, back.getEncoderBitrate());
    }
}
