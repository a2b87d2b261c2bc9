package com.altarix.mobile.kdjz.modules.SyncData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.mainui.UpLoadDbController;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.Server;

/**
 * Photo and database backups to the photo store, through the served Qiniu SDK routed to the server
 * replacement's upload host, from the app's start: the photo backup service that it starts, the database
 * backups that the next starts send.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupUploadTest {

    private Server server;
    private HomeActivity home;
    private ServiceController<UploadPhotoService> photos;

    @Before
    public void start() throws Exception {
        server = UserCenterTestSupport.startServer();
        home = HomeHost.home();
    }

    @After
    public void stop() {
        if (photos != null) photos.destroy();
        server.stop();
    }

    /** The service of that type that the home screen's start (MainUIController) started, created as the system does it. */
    public static <T extends Service> ServiceController<T> started(Class<T> type) {
        Intent itn;
        do {
            itn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!itn.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildService(type, itn).create();
    }

    private void startPhotoBackup() {
        photos = started(UploadPhotoService.class);
        Session.network(android.net.ConnectivityManager.TYPE_WIFI, photos.get(), MainUIController.syncSer);
    }

    /** The sync that the timeline's pull-down starts; at its end it asks for the photo backup. */
    private static void sync() throws Exception {
        final Boolean[] done = new Boolean[1];
        MainUIController.syncSer.doSync(false, (isSuccess, index) -> done[0] = isSuccess);
        StartStepsRunner.idleUntil(() -> done[0] != null);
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
        sync();
        StartStepsRunner.idleUntil(() -> synced1(record) == 1 && DataCenter.getUser().getIsImgHeadSynced() == 1);
        assertArrayEquals("photo photo_1.jpg".getBytes(), Files.readAllBytes(stored("photo_1.jpg").toPath()));
        assertArrayEquals("head".getBytes(), Files.readAllBytes(stored("head_amy.jpg").toPath()));

        // a photo the store already holds counts as backed up
        final Record again = recordWithPhoto("photo_1.jpg");
        sync();
        StartStepsRunner.idleUntil(() -> synced1(again) == 1);
    }

    @Test
    public void aBookBackgroundWhoseFileIsGoneDoesNotHoldUpTheNextBooks() throws Exception {
        Session.logIn("cat");
        java.util.List<ListBook> books = DataCenter.getDb().findAll(ListBook.class);
        ListBook gone = books.get(0), kept = books.get(1);
        gone.setList_bg_cimg("bg_gone.jpg"); // its file was deleted
        gone.setIsBgImgCustomSynced(0);
        DataCenter.update_db(gone);
        Files.write(new File(Helper.getFullBitmapPath("bg_kept.jpg")).toPath(), "bg".getBytes());
        kept.setList_bg_cimg("bg_kept.jpg");
        kept.setIsBgImgCustomSynced(0);
        DataCenter.update_db(kept);
        StartStepsRunner.drainSql();

        GlobalConfig.TOKEN_PHOTO = ""; // as on a new install: this static keeps the earlier tests' token
        startPhotoBackup();
        StartStepsRunner.idleUntil(() -> !GlobalConfig.TOKEN_PHOTO.isEmpty());
        sync();
        StartStepsRunner.idleUntil(() -> stored("bg_kept.jpg").exists());
        assertArrayEquals("bg".getBytes(), Files.readAllBytes(stored("bg_kept.jpg").toPath()));
    }

    @Test
    public void photosWaitForALogIn() throws Exception {
        Record record = recordWithPhoto("photo_2.jpg");
        startPhotoBackup();
        StartStepsRunner.idle(5200);
        sync();
        StartStepsRunner.idle(1000);
        assertEquals(0, synced1(record));
        assertTrue(!stored("photo_2.jpg").exists());
    }

    @Test
    public void databaseBackupsAreSentOnceAtTheNextStartsOnWiFiAndTheSupportChannelSendsTheLiveDatabase() throws Exception {
        Session.logIn("bob");
        DataBase.backUpOldData(home, 21); // as an upgrade does
        File backup = new File(Environment.getExternalStorageDirectory(), "Altarix/dbBackUp_v21/altarix");
        assertTrue(backup.exists());

        Session.network(android.net.ConnectivityManager.TYPE_WIFI);
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeHost.start(launcher);
        StartStepsRunner.idleUntil(() -> new com.altarix.mobile.kdjz.Helper.CacheUtil(home, "DbFileCache").readBoobleCache("dbBackUp_v21"));
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(stored("bob@mail.example_v21").toPath()));
        HomeHost.start(launcher); // already sent
        StartStepsRunner.idle(1000);
        assertEquals(1, Files.readString(new File(server.stateDir(), "server.log").toPath()).split("bob@mail.example_v21").length - 1);

        // a build for the "uploadcurdb" channel hands its start to this: the backups and the live database go
        // under keys of their own, and the toast tells how the live one went
        new UpLoadDbController(home);
        StartStepsRunner.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据库上传"));
        assertEquals("数据库上传成功", ShadowToast.getTextOfLatestToast());
        String live = "FixUpload_" + Helper.getVersion(home) + "_v" + DataBase.version + "_" + Helper.getDeviceId();
        assertTrue(stored(live).exists());
        StartStepsRunner.idleUntil(() -> Files.readString(new File(server.stateDir(), "server.log").toPath()).contains(live + "_dbBackUp_v21"));
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(stored(live + "_dbBackUp_v21").toPath()));
    }

    @Test
    public void theSupportChannelSendsTheLiveDatabaseWhereNoBackupFolderExists() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Altarix"); // another test of this JVM may leave it
        try (java.util.stream.Stream<java.nio.file.Path> left = Files.walk(folder.toPath())) {
            left.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (java.nio.file.NoSuchFileException e) {
            // none
        }
        assertTrue(!folder.exists());
        new UpLoadDbController(home);
        StartStepsRunner.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据库上传"));
        assertEquals("数据库上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("FixUpload_" + Helper.getVersion(home) + "_v" + DataBase.version + "_" + Helper.getDeviceId()).exists());
    }
}
