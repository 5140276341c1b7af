/*
 * Sets up the app's runtime environment through one eagerly created shared instance. initConfig
 * runs its steps in this order: install the crash handler, open the forum database, request ad
 * data, create the storage folders, send device info and upload pending logs. Folder creation and
 * log upload each run on their own background task, so either may finish first. The log folder
 * created here under the app's data directory is the one DataService.uploadLog reads, and the apk
 * folder is the one clearAPKFile empties.
 */
package com.torvivex.client.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.welvavio.mobileinfo.MDBYMobileInfoGetMobileInfo;
import com.torvivex.client.db.ForumDB;
import com.torvivex.client.http.DataService;
import com.torvivex.client.service.AdService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.update.UpdateService;
import com.torvivex.client.util.CrashHandler;

import java.io.File;

/**
 * 管理app的配置的程序
 *
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	private ForumDB forumDB = null;

	// 饿汉式单例，类加载时创建实例
	private AppConfig() {
	}

	public final static AppConfig getInstance() {
		return instance;
	}

	/**
	 * 初始化应用程序的数据库链接，参数及环境
	 * 
	 * @param context
	 */
	public void initConfig(Context context) {
		// The crash handler is set up before any later step runs. Further down, getMobileInfo
		// receives context cast to Activity, so initConfig must be given an Activity; any other
		// Context throws ClassCastException.
		CrashHandler.getInstance().init(context);

		// 打开数据库
		openDB(context);

		// 获取广告信息
		AdService.getInstance().getAdNewData();

		// 创建文件夹
		createFloder(context);
		// 获取手机信息
		getMobileInfo((Activity) context);

		// 上传日志文件
		DataService.uploadLog(context);
	}

	/**
	 * 检查升级程序
	 */
	public void checkUpdate(Context context) {
		// 进行检查升级
		Intent updateService = new Intent(context, UpdateService.class);
		// UpdateService receives op = 1 through the intent extras.
		updateService.putExtra("op", 1);
		context.startService(updateService);
	}

	/**
	 * 关闭服务
	 */
	public void closeService(Context context) {
		// 关闭service
		Intent service = new Intent(context, UpdateService.class);
		// Exceptions thrown by stopService are caught and ignored.
		try {
			context.stopService(service);
		} catch (Exception e) {

		}

	}

	/**
	 * 打开数据库
	 * 
	 * @param context
	 */
	public void openDB(Context context) {
		// Each call builds a new ForumDB and replaces the field, so closeDB closes only the most
		// recently opened one.
		forumDB = new ForumDB(context);
		forumDB.openDB();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// The field is null until openDB has run; in that case nothing is closed.
		if (forumDB != null) {
			forumDB.close();

		}
	}

	/**
	 * 创建软件程序存储目录
	 * 
	 */
	public void createFloder(final Context context) {
		AsyncTaskWithoutHandler tsak = new AsyncTaskWithoutHandler(context);
		tsak.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@SuppressLint("SdCardPath")
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// The pic, apk and expression folders are made only when external storage is
				// mounted; otherwise they are skipped and no error is raised.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡的根目录
					String path = sdDir.toString() + "/torvivex/pic";// 创建跟路径位置
					File photoFile = new File(path);
					if (!photoFile.exists()) {
						photoFile.mkdirs();
					}
					path = sdDir.toString() + "/torvivex/apk";// 创建apk路径位置
					File apkFile = new File(path);
					if (!apkFile.exists()) {
						apkFile.mkdirs();
					}
					path = sdDir.toString() + "/torvivex/expression";// 创建表情路径
					apkFile = new File(path);
					if (!apkFile.exists()) {
						apkFile.mkdirs();

					}

				}

				// The log folder sits in the app's own data directory and is created whether or
				// not external storage is mounted.
				String path = context.getApplicationInfo().dataDir
						+ "/torvivex/log";

				File logDir = new File(path);
				if (!logDir.exists()) {
					logDir.mkdirs();

				}

				return 0;
			}
		});
		// Starts the background task; the argument 0 and the returned 0 carry no data.
		tsak.execute(0);
	}

	/**
	 * 获取手机信息
	 */
	public void getMobileInfo(Activity activity) {
		MDBYMobileInfoGetMobileInfo mobileInfo = new MDBYMobileInfoGetMobileInfo(
				activity);
		mobileInfo.sendMobileInfo();
	}

	/**
	 * 删除下载产生的apk文件
	 */
	@SuppressLint("SdCardPath")
	public void clearAPKFile() {

		// Runs on the caller's thread. Only the direct entries of the apk folder are deleted, and
		// the result of each delete is ignored. Nothing happens when storage is unmounted or the
		// folder does not exist.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取SD卡的根目录
			String path = sdDir.toString() + "/torvivex/apk";// 创建apk路径位置
			File apkFile = new File(path);
			if (!apkFile.exists()) {
				return;
			}
			// listFiles returns null when the path is not a directory or cannot be read, hence the
			// check.
			File[] listFiles = apkFile.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {

					file.delete();
				}
			}
		}
	}
}
