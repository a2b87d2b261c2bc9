package com.altarix.mobile.kdjz.modules.SyncData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.UpLoadDbController;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.Server;

/**
 * Photo and database backups to the photo store, through the served Qiniu SDK routed to the server
 * replacement's upload host.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupUploadTest {

    private Server server;
    private FragmentActivity aty;

    @Before
    public void start() throws Exception {
        server = Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("state").toFile()).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
        aty = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartStepsRunner.seed(aty);
    }

    @After
    public void stop() {
        if (photos != null) photos.destroy();
        server.stop();
    }

    private org.robolectric.android.controller.ServiceController<UploadPhotoService> photos;

    /** As MainUIController starts it, on Wi-Fi. */
    private UploadPhotoService startPhotoBackup() {
        photos = Robolectric.buildService(UploadPhotoService.class).create();
        Session.network(android.net.ConnectivityManager.TYPE_WIFI, photos.get());
        return photos.get();
    }

    private File stored(String key) {
        return new File(server.stateDir(), "uploads/photos/" + key);
    }

    private static Record recordWithPhoto(String name) throws Exception {
        Files.write(new File(Helper.getFullBitmapPath(name)).toPath(), ("photo " + name).getBytes());
        Record record = new Record();
        record.setMoney(-3);
        record.setBookUuid(DataCenter.getUser().getUsedBookUuid());
        record.setPhoto1(name);
        record.setSynced1(0);
        Model.insert(record, DataCenter.getDb(), true);
        return record;
    }

    private static int synced1(Record record) {
        return ((Record) DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", record.getUuid()))).getSynced1();
    }

    @Test
    public void photosGoToThePhotoStoreOnceLoggedIn() throws Exception {
        Session.logIn("amy");
        User user = DataCenter.getUser();
        Files.write(new File(Helper.getFullBitmapPath("head_amy.jpg")).toPath(), "head".getBytes());
        user.setImgHead("head_amy.jpg");
        user.setIsImgHeadSynced(0);
        DataCenter.update_mem(user);
        final Record record = recordWithPhoto("photo_1.jpg");

        startPhotoBackup();
        // the upload token is fetched 5 s after the start
        StartStepsRunner.idleUntil(() -> !GlobalConfig.TOKEN_PHOTO.isEmpty());
        EventCenter.post(new UploadPictureEvent());
        StartStepsRunner.idleUntil(() -> synced1(record) == 1 && DataCenter.getUser().getIsImgHeadSynced() == 1);
        assertArrayEquals("photo photo_1.jpg".getBytes(), Files.readAllBytes(stored("photo_1.jpg").toPath()));
        assertArrayEquals("head".getBytes(), Files.readAllBytes(stored("head_amy.jpg").toPath()));

        // a photo the store already holds counts as backed up
        final Record again = recordWithPhoto("photo_1.jpg");
        EventCenter.post(new UploadPictureEvent());
        StartStepsRunner.idleUntil(() -> synced1(again) == 1);
    }

    @Test
    public void photosWaitForALogIn() throws Exception {
        Record record = recordWithPhoto("photo_2.jpg");
        startPhotoBackup();
        StartStepsRunner.idle(5200);
        EventCenter.post(new UploadPictureEvent());
        StartStepsRunner.idle(1000);
        assertEquals(0, synced1(record));
        assertTrue(!stored("photo_2.jpg").exists());
    }

    @Test
    public void databaseBackupsAreSentOnceAndTheSupportChannelSendsTheLiveDatabase() throws Exception {
        Token token = Session.logIn("bob");
        DataBase.backUpOldData(aty, 21);
        File backup = new File(Environment.getExternalStorageDirectory(), "Altarix/dbBackUp_v21/altarix");
        assertTrue(backup.exists());

        UploadDbFile.uploadDbFileUpgrade(aty, token);
        StartStepsRunner.idleUntil(() -> new com.altarix.mobile.kdjz.Helper.CacheUtil(aty, "DbFileCache").readBoobleCache("dbBackUp_v21"));
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(stored("bob@mail.example_v21").toPath()));
        UploadDbFile.uploadDbFileUpgrade(aty, token); // the next start: already sent
        StartStepsRunner.idle(1000);
        assertEquals(1, Files.readString(new File(server.stateDir(), "server.log").toPath()).split("bob@mail.example_v21").length - 1);

        // the "uploadcurdb" channel: the backups and the live database go under one key, so one of the two
        // finds it taken ("file exists") and the toast tells which came second
        new UpLoadDbController(aty);
        StartStepsRunner.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据库上传"));
        String live = "FixUpload_" + Helper.getVersion(aty) + "_v" + DataBase.version + "_" + Helper.getDeviceId();
        assertTrue(stored(live).exists());
    }
}
