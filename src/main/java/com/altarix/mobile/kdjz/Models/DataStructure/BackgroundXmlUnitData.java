/*
 * Builds the list of selectable backgrounds from two sources: seven built-in defaults and entries
 * parsed from a downloaded backgroundConfig.xml in the app's files directory. getData rebuilds the
 * static backgroundDatas list on every call, starting from the defaults. It then appends the
 * cached downloaded entries (netXMlcache), minus any whose id matches a default, and sorts the
 * result by order. init loads that data and copies the bundled default images from assets into
 * thumbnail and hd folders. clearBackgroundXmlUnitDataCache deletes the XML and drops the cache,
 * so a later getData sees no downloaded entries.
 */
package com.altarix.mobile.kdjz.Models.DataStructure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.util.Xml;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.lidroid.xutils.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BackgroundXmlUnitData {

	// The id of background
	public int id = -1;
	// photo name of background
	public String resName = "";
	// deep or lighting the theme is
	public String theme = "light";
	// desc
	public String name = "";
	// order for show banckground
	public int order = -1;

	/**
	 * Replaced on each getData call. Holds the defaults plus downloaded entries, sorted by
	 * ascending order.
	 */
	public static ArrayList<BackgroundXmlUnitData> backgroundDatas;
	/**
	 * Downloaded entries with default ids removed. It is filled once and reused while non-empty,
	 * so an absent or empty XML is re-read on the next getData.
	 */
	private static ArrayList<BackgroundXmlUnitData> netXMlcache;

	/**
	 * Index i lines up with name[i] and theme[i] in getDefaultBgData, and copyBgToFiles indexes
	 * that list by this length, so all three arrays must keep the same length.
	 */
	public static int[] defaultId = {10,12,1,23,2,102,103};
	public static int[] needShowJiaoBiaoId = {};
	public static boolean hasXml(Context aCtx) {
		// whether the xml has existed
		File file = new File(aCtx.getFilesDir().getAbsolutePath()
				+ "/backgroundConfig.xml");
		if (file.exists())
			return true;
		return false;
	}

	/**
	 * Returns an empty list when the file is absent. Each background start tag appends a new
	 * entry, and the id, img, theme, comment and order tags that follow fill the latest one; such
	 * tags before the first background are ignored because tmp is still null. Fields whose tags
	 * are missing keep their defaults: id -1, theme light, order -1.
	 */
	public static ArrayList<BackgroundXmlUnitData> getBgXMLData(Context aCtx)
			throws XmlPullParserException, IOException {
		ArrayList<BackgroundXmlUnitData> ary;
		if (!hasXml(aCtx)) {
			ary = new ArrayList<BackgroundXmlUnitData>();
		} else {

			InputStream is;

			is = aCtx.openFileInput("backgroundConfig.xml");
			try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event;
			BackgroundXmlUnitData tmp = null;
			ary = new ArrayList<BackgroundXmlUnitData>();
			event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String strName = parser.getName();
					if (strName.equals("background")) {
						tmp = new BackgroundXmlUnitData();
						ary.add(tmp);
					}
					if (tmp != null) {
						if (strName.equals("id")) {
							// nextText returns the element's text and leaves the parser on its end
							// tag. A non-numeric value throws NumberFormatException, which getData
							// does not catch.
							tmp.id = Integer.parseInt(parser.nextText());
						}
						if (strName.equals("img")) {
							tmp.resName = parser.nextText();
						}
						if (strName.equals("theme")) {
							tmp.theme = parser.nextText();
						}
						if (strName.equals("comment")) {
							tmp.name = parser.nextText();
						}
						if (strName.equals("order")) {
							tmp.order = Integer.parseInt(parser.nextText());
						}
					}
					break;
				default:
					break;

				}
				// Advances past the end tag that nextText stopped on, so the loop also visits the
				// next sibling's start tag.
				event = parser.next();
			}
			} finally {
				is.close();
			}
		}
		return ary;
	}

	public BackgroundXmlUnitData() {

	}

	public BackgroundXmlUnitData(int id, String resName, String theme,
			String name, int order) {
		this.id = id;
		this.resName = resName;
		this.theme = theme;
		this.name = name;
		this.order = order;
	}

	/**
	 * Passing false loads the downloaded entries whatever the network type. The folders and images
	 * are prepared afterwards.
	 */
	public static void init(Context aCtx) {
		getData(aCtx, false);
		copyBgToFiles(aCtx);
	}

	/**
	 * createFold must run first, because FileOutputStream does not create missing directories. For
	 * each default, the small asset goes to thumbnail and the big one to hd. xingye gets only a
	 * thumbnail.
	 */
	public static void copyBgToFiles(Context aCtx) {

		createFold(aCtx);
		ArrayList<BackgroundXmlUnitData> ary = getDefaultBgData();
		for (int i = 0; i < defaultId.length; i++) {
			copyAssetFileToFiles(aCtx.getFilesDir()
					+ "/image/background/thumbnail/" + ary.get(i).resName
					+ ".jpg", "background_picture/small/" + ary.get(i).resName
					+ ".jpg", aCtx);

			copyAssetFileToFiles(aCtx.getFilesDir()
					+ "/image/background/hd/" + ary.get(i).resName
					+ ".jpg", "background_picture/big/" + ary.get(i).resName
					+ ".jpg", aCtx);
		}
		copyAssetFileToFiles(aCtx.getFilesDir()
				+ "/image/background/thumbnail/xingye" + ".jpg", "background_picture/small/xingye" + ".jpg", aCtx);
	}

	/**
	 * aNewPath is the destination and aFileName the asset path. The method does nothing if the
	 * destination exists, so files already copied are not rewritten.
	 */
	public static void copyAssetFileToFiles(String aNewPath, String aFileName,
			Context aCtx) {
		InputStream is = null;
		FileOutputStream fos = null;

		File filesBackUp = new File(aNewPath);
		if (!filesBackUp.exists()) {
			try {

				is = aCtx.getAssets().open(aFileName);
				fos = new FileOutputStream(filesBackUp);
				byte[] buffer = new byte[1024];
				int byteCount = 0;

				while ((byteCount = is.read(buffer)) != -1) {
					fos.write(buffer, 0, byteCount);
				}
				fos.flush();
				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(fos);
				// Removes the partly written file, so the existence check does not skip it on the
				// next call and the copy is retried.
				filesBackUp.delete();
			}
		}
	}

	/**
	 * mkdirs also creates the missing parents, including image/background.
	 */
	public static void createFold(Context aCtx) {
		File fth = new File(aCtx.getFilesDir() + "/image/background/thumbnail/");
		if (!fth.exists()) {
			fth.mkdirs();
		}
		File fhd = new File(aCtx.getFilesDir() + "/image/background/hd/");
		if (!fhd.exists()) {
			fhd.mkdirs();
		}
	}

	private static void fileCopy(File dbFile, File backup) throws IOException {
		@SuppressWarnings("resource")
		FileChannel inChannel = new FileInputStream(dbFile).getChannel();
		@SuppressWarnings("resource")
		FileChannel outChannel = new FileOutputStream(backup).getChannel();
		try {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}

	/**
	 * When isNeedCheckWIFI is true and the device is not on WiFi, only the defaults are returned.
	 * Parser and IO errors are logged, and the defaults are still sorted and returned. Default
	 * orders are negative, so they sort ahead of downloaded entries with order zero or above.
	 */
	public static ArrayList<BackgroundXmlUnitData> getData(Context aCtx,
			boolean isNeedCheckWIFI) {
		try {

			backgroundDatas = getDefaultBgData();
			// merge the downloaded backgrounds unless a WiFi connection is required and missing
			if (!isNeedCheckWIFI
					|| Helper.isNetworkType(aCtx, ConnectivityManager.TYPE_WIFI)) {
				if (netXMlcache == null || netXMlcache.size() == 0) {

					ArrayList<BackgroundXmlUnitData> netXMl = BackgroundXmlUnitData
							.getBgXMLData(aCtx);
					// drop downloaded entries that duplicate a default background
					for (int i = 0; i < netXMl.size(); i++) {
						for (int j = 0; j < backgroundDatas.size(); j++) {
							if (backgroundDatas.get(j).id == netXMl.get(i).id) {
								netXMl.remove(i);
								// Stepping back rechecks the element that shifted into index i
								// after the removal. The break stops after the first match.
								i--;
								break;
							}
						}
					}
					netXMlcache = netXMl;
					Log.d("debugbackground", "netXMlcache size "
							+ netXMlcache.size());
				}
				// backgroundDatas is a fresh list on each call, so adding the cache again does not
				// pile up duplicates.
				backgroundDatas.addAll(netXMlcache);
				Log.d("debugbackground", "ary size "
						+ backgroundDatas.size());
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Collections.sort is stable, so entries with equal order keep their insertion order. A
		// downloaded entry with no order tag (-1) therefore follows the last default.
		Collections.sort(backgroundDatas, new SortByOrder());
		return backgroundDatas;
	}

	// 根据版本信息清空缓存
	public static void clearBackgroundXmlUnitDataCache(Context ctx,
			int curVersion, int newVersion) {
		// The file and cache are cleared only when the two versions differ. Equal versions return
		// with nothing cleared.
		if (curVersion == newVersion)
			return;
		// With the file gone, getBgXMLData returns an empty list until a new XML is written.
		File fileXml = new File(ctx.getFilesDir().getAbsolutePath()
				+ "/backgroundConfig.xml");
		if (fileXml.exists()) {
			fileXml.delete();
		}
		if (netXMlcache != null && netXMlcache.size() != 0)
			netXMlcache = null;
	}

	/**
	 * Sorts by ascending order. It compares instead of subtracting, so extreme int values cannot
	 * overflow the result.
	 */
	static class SortByOrder implements Comparator<BackgroundXmlUnitData> {
		public int compare(BackgroundXmlUnitData lhs, BackgroundXmlUnitData rhs) {
			return lhs.order > rhs.order ? 1
					: lhs.order < rhs.order ? -1 : 0;
		}
	}

	/**
	 * Scans the whole array with no early exit and returns true if any element matches.
	 */
	public static boolean isDefaultId(int aId) {
		boolean isDefault = false;
		for (int i = 0; i < defaultId.length; i++) {
			if (defaultId[i] == aId) {
				isDefault = true;
			}
		}
		return isDefault;
	}
	public static ArrayList<BackgroundXmlUnitData> getDefaultBgData() {
		ArrayList<BackgroundXmlUnitData> datas = new ArrayList<BackgroundXmlUnitData>();
		String[] name = { "moren", "mao", "bali", "huoshan", "heimu","Constellation_bg","CuteSea_bg" };
		String[] theme ={ "deep","deep","light","light","light","light","deep" };
		// the default orders run from -defaultId.length up to -1
		for (int i = 0; i < defaultId.length; i++) {
			// Example: i = 0 gives id 10, "moren", order 0 - 7 = -7, which sorts first.
			BackgroundXmlUnitData tmpData = new BackgroundXmlUnitData(
					defaultId[i], name[i], theme[i],
					theme[i], i-defaultId.length);
			datas.add(tmpData);
		}
		return datas;
	}
}
