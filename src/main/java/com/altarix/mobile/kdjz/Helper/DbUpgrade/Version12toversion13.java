/*
 * Upgrades the local database from schema 12 to 13, then moves and seeds background-image files.
 * dbUpgrade adds the currency-rate columns to record and listbook through a raw SQLiteDatabase
 * handle. dataUpgrade relies on those columns: it fills them for existing rows, creates guide
 * tips, moves photos from external storage into the app files directory and copies the bundled
 * background assets. Each step catches its own exception, so a failing step does not stop the
 * later ones. The file helpers share copyFile, which closes the streams it is given.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Version12toversion13 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version12toversion13(DbUtils aDb, Context aCtx) {
        super(aDb, aCtx);
    }

    @Override
    public void dbUpgrade() {
        // Opens the "altarix" database through the framework so the ALTER TABLE statements can run
        // as raw SQL. It is closed after the last ALTER.
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER has its own try block because SQLite rejects ADD COLUMN for a column that
        // already exists; after a partly applied earlier run only that column logs an error and
        // the rest are still added.
        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN rate_name BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN rate_money BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE listbook ADD COLUMN rate_name BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE listbook ADD COLUMN rate_list BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE listbook ADD COLUMN list_budget_ratename BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE listbook ADD COLUMN date_start BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE listbook ADD COLUMN list_rate_budget BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        // Always reached, because every ALTER above catches its own exception.
        dbSql.close();
    }

    /**
     * Runs the fix-ups in a fixed order, each swallowing its own failure; for example, a failed
     * record query skips only the record block, while the book, guide-tip and file steps still
     * run.
     */
    @Override
    public void dataUpgrade() {
        DataMocker dm = new DataMocker(db);

        try {
            dm.mockExchangeRate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Record> recordList = null;
        try {
            recordList = db.findAll(Selector.from(Record.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (recordList != null && recordList.size() != 0) {
            for (Record mRecord : recordList) {
                // Only rows with no rate name are converted: the rate name becomes the empty
                // string and the rate money copies the plain amount, so a record with money 25
                // gets rate money 25. Each converted row is logged to WaterLog before the batch
                // write.
                if (mRecord.getRateName() == null) {
                    mRecord.setRateName("");
                    mRecord.setRateMoney(mRecord.getMoney());
                    try {
                        WaterLog.insert("update", mRecord.name(), mRecord.getId(), db, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // Writes back every record in the list, converted or not, in one call.
                db.updateAll(recordList);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        List<ListBook> bookList = null;
        try {
            // Only books with is_deleted 0 are migrated; deleted books keep their old values.
            bookList = db.findAll(Selector.from(ListBook.class).where("is_deleted", "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (bookList != null && bookList.size() != 0) {
            for (ListBook book : bookList) {
                // A book with no used currency takes its budget as the rate budget, so a budget of
                // 1000 becomes a rate budget of 1000; books with a currency keep their rate
                // budget.
                if (book.getUsedCurrency() == null || book.getUsedCurrency().equals("")) {

                    book.setList_rate_budget(book.getList_budget());
                }

                if (book.getDateStart() == 0) {
                    book.setDateStart(1);
                }

                try {
                    // Each book is saved on its own, so one failed update does not stop the
                    // others.
                    db.update(book);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        // Tips 12 and 13 have separate try blocks, so a failure on the first does not skip the
        // second.
        try {
            dm.createGuideTip(12, "NEW", -1, 0);
        } catch (DbException e) {
            e.printStackTrace();
        }

        try {
            dm.createGuideTip(13, "NEW", -1, 0);
        } catch (DbException e) {
            e.printStackTrace();
        }

        //移动背景图到新版文件夹
        Version12toversion13.this.copyFilesInPhotoFold(ctx, Environment.getExternalStorageDirectory()
                + "/Altarix/photo", ctx.getFilesDir().toString());

        //复制新版配置文件和背景图
        copyFilesInAssets(ctx);
    }

    /**
     * Recursively moves a tree. A path whose listing has entries is treated as a directory:
     * newPath is created and each child is handled with the matching child path. Any other path is
     * treated as a file, copied to newPath and then deleted. Source directories themselves stay in
     * place. A missing oldPath lists as null and takes the file branch, where the FileInputStream
     * failure is caught, so nothing is moved.
     */
    public void copyFilesInPhotoFold(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames;
            File fileOld = new File(oldPath);
            fileNames = fileOld.list();
            //如果是文件夹
            if (fileNames != null && fileNames.length > 0) {
                File file = new File(newPath);
                file.mkdirs();
                for (String fileName : fileNames) {
                    copyFilesInPhotoFold(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else { // 如果是文件
                // The delete below is reached only after copyFile returns, so a failed copy leaves
                // the source file in place.
                InputStream is = new FileInputStream(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                copyFile(is, fos);
                File tmp = new File(oldPath);
                tmp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hd and thumbnail folders are created first because FileOutputStream does not create
     * missing parent directories. Large assets go to hd and small ones to thumbnail, and
     * backgroundConfig.xml is written to the root of the files directory, replacing any existing
     * copy.
     */
    public void copyFilesInAssets(Context context) {
        String newPath = ctx.getFilesDir() + "/image/background/hd/";
        File file = new File(newPath);
        file.mkdirs();

        String newPath2 = ctx.getFilesDir() + "/image/background/thumbnail/";
        File file2 = new File(newPath2);
        file2.mkdirs();

        copyAssetsFile(context, newPath, "background_picture/big");

        //复制缩略图
        copyAssetsFile(context, newPath2, "background_picture/small");

        //复制xml文件
        String fileName = "backgroundConfig.xml";
        InputStream is = null;
        File fileXml = new File(ctx.getFilesDir().getAbsolutePath() + "/" + fileName);
        try {
            is = context.getResources().getAssets().open("background_picture/" + fileName);
            FileOutputStream fos = new FileOutputStream(fileXml);

            copyFile(is, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void copyAssetsFile(Context context, String newPath, String assetDir) {
        // Starts as an empty array so that a failed list() call leaves the loop below with nothing
        // to do.
        String[] fileNames = new String[0];
        try {
            fileNames = context.getResources().getAssets().list(assetDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each entry has its own try block; an entry that cannot be opened or written is skipped
        // without stopping the rest.
        for (String fileName : fileNames) {

            try {
                InputStream is = context.getResources().getAssets().open(assetDir + "/" + fileName);
                FileOutputStream fos = new FileOutputStream(new File(newPath + "/" + fileName));

                copyFile(is, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes and closes both streams, so
     * callers must not reuse what they pass in. A 2500-byte file takes reads of 1024, 1024 and 452
     * bytes.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
        in.close();
        out.close();
    }
}
