/*
 * Process-wide crash hook. init registers this singleton as the default uncaught-exception handler
 * and remembers the previous one. On a crash it writes the stack trace to a timestamped file under
 * the app's data directory, broadcasts to UpdateReceiver with action_id 0x1002, and then hands the
 * exception to the remembered handler. The application context is kept so that no Activity is
 * held.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.content.Intent;

import com.torvivex.client.receiver.UpdateReceiver;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常堆栈写入日志目录（下次启动由 DataService.uploadLog 上传），
 * 通知 UpdateReceiver（action_id 0x1002）重新打开主界面，再交给系统原来的处理器结束进程。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Context mContext;

	/**
	 * 系统默认的处理器
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 设为默认处理器；已经是默认处理器时（再次初始化配置）不重复设置，以免把自己当作原处理器。
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		// Skipping the swap when this object is already the default keeps mDefaultHandler pointing
		// at the real previous handler. Otherwise the call at the end of uncaughtException would
		// loop back into this object.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 保存日志
		saveCrashLog(ex);

		// 通知重新打开主界面
		Intent intent = new Intent(mContext, UpdateReceiver.class);
		intent.putExtra("action_id", 0x1002);
		// The broadcast is sent before the default handler runs, because that handler normally
		// ends the process.
		mContext.sendBroadcast(intent);

		// 交给系统处理，结束进程
		if (mDefaultHandler != null) {
			// When there was no previous handler, nothing ends the process here.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写入 dataDir/torvivex/log，与 AppConfig.createFloder、DataService.uploadLog 同一目录
	 */
	private void saveCrashLog(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();

		String path = mContext.getApplicationInfo().dataDir + "/torvivex/log";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileWriter fw = null;
		try {
			// The millisecond timestamp keeps crash files from overwriting one another. A write
			// failure is only logged, so the rest of uncaughtException still runs.
			fw = new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
			fw.write(writer.toString());
		} catch (Exception e) {
			LogUtil.e("CrashHandler", e.getMessage());
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
