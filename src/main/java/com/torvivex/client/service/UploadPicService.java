/*
 * Uploads one image file in resumable chunks over HTTP POST and reports start, progress,
 * completion and errors to an UploadPicListener. uploadPic() builds the upload URL from the global
 * config and describes the file in an UploadPicInfoBean whose session id is the file name. It then
 * calls the chunked uploadPic(bean) up to five times. That method resumes from a byte offset
 * stored per session id through CommonUtil and sends BUF_SIZE-byte pieces, each on a new
 * connection with a Content-Range header. It saves the offset after every piece the server answers
 * with 201; a 200 ends the upload, resets the offset to 0 and returns the response body.
 */
package com.torvivex.client.service;

import android.content.Context;

import com.torvivex.client.bean.UploadPicInfoBean;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.LogUtil;
import com.cytavik.Torvivex_lib_Global;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

public class UploadPicService {

	private Context mContext;
	private String picPath;
	private UploadPicListener upListener;

	public UploadPicService(Context mContext, String picPath,
			UploadPicListener upListener) {
		this.mContext = mContext;
		this.picPath = picPath;
		this.upListener = upListener;
	}

	/**
	 * Tries up to five times and sleeps one second after every null result, including the last; an
	 * interrupted sleep is ignored. Because the offset is saved after each accepted chunk, a retry
	 * resumes where the previous attempt stopped.
	 */
	public String uploadPic() {
		File file = new File(picPath);
		String uploadUrl = MessageFormat.format(
				Torvivex_lib_Global.getTorvivexPath("uploadPicPath"),Torvivex_lib_Global.getUid(),Torvivex_lib_Global.getAid());
		LogUtil.e("UploadPicService--uploadUrl", uploadUrl);
		UploadPicInfoBean uploadInfo = new UploadPicInfoBean();
		uploadInfo.setUploadUrl(uploadUrl);
		uploadInfo.setFile(file);
		uploadInfo.setfPath(file.getPath());
		uploadInfo.setfName(file.getName());
		uploadInfo.setfLength(file.length());
		// The session id is the file name, so two files with the same name share one saved offset.
		uploadInfo.setSessionId(file.getName());
		uploadInfo.setmContext(mContext);
		for (int i = 0; i < 5; i++) {
			String resp = uploadPic(uploadInfo);
			if (resp != null)
				return resp;
			else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			}
		}
		return null;
	}

	/**
	 * 上传图片信息
	 * 
	 * @param uploadInfo
	 *            上传图片信息数据
	 * @return 服务器响应，失败时为 null
	 */
	public String uploadPic(UploadPicInfoBean uploadInfo) {
		URL uri = null;
		HttpURLConnection conn = null;
		RandomAccessFile rdmAccFileStream = null;
		InputStreamReader bufipStream = null;
		byte[] buffer;
		long uploadSize = CommonUtil.getUploadSize(mContext,
				uploadInfo.getSessionId());
		// Starting percent comes from the saved offset: 16384 of 40000 bytes gives 40. A file of
		// length 0 throws ArithmeticException here, before the try block.
		int prog = (int) ((uploadSize * 100) / uploadInfo.getfLength());
		String progStr = prog + "%";
		upListener.onUploadPicStart(picPath, progStr);

		System.out.println("uploadSize==>" + uploadSize);
		try {
			String uploadUrl;
			try {
				uploadUrl = new String(uploadInfo.getUploadUrl().getBytes(
						"utf-8"));
			} catch (UnsupportedEncodingException e) {
				uploadUrl = uploadInfo.getUploadUrl();
			}
			for (int i = 0; i < 5; i++) {
				try {
					uri = new URL(uploadUrl);
				} catch (MalformedURLException e) {
				}
				if (uri != null)
					break;
			}
			if (uri == null) {
				upListener.onUploadPicError(picPath, "0");
				return null;
			}
			try {
				rdmAccFileStream = new RandomAccessFile(uploadInfo.getFile(),
						"r");
			} catch (FileNotFoundException e1) {
				rdmAccFileStream = null;
			} catch (IllegalArgumentException e2) {
				rdmAccFileStream = null;
			}
			if (rdmAccFileStream == null) {
				upListener.onUploadPicError(picPath, "0");
				return null;
			}
			try {
				// Skips the bytes the server already acknowledged, so reading starts at the saved
				// offset.
				rdmAccFileStream.seek(uploadSize);
			} catch (IOException e) {
				rdmAccFileStream = null;
			}

			if (rdmAccFileStream == null) {
				upListener.onUploadPicError(picPath, "0");
				return null;
			}

			buffer = new byte[BUF_SIZE];

			int len;
			int code;
			// 服务器对中间分块返回 201，对最后一块返回 200
			while (true) {
				// Each pass reads up to BUF_SIZE bytes from the current file position.
				len = rdmAccFileStream.read(buffer);
				// If the file runs out before the server ever returns 200, the upload returns null
				// with no error callback.
				if (len == -1)
					return null;
				// Each chunk goes on its own connection, so the previous one is closed first.
				if (conn != null) {
					conn.disconnect();
				}
				conn = getConnection(uri, uploadInfo, uploadSize, len);
				if (conn == null) {
					upListener.onUploadPicError(picPath, "0");
					return null;
				}
				BufferedOutputStream bopStream = getOutputStream(conn);
				if (bopStream == null) {
					upListener.onUploadPicError(picPath, "0");
					return null;
				}
				bopStream.write(buffer, 0, len);
				bopStream.flush();
				// Sends the request and waits for the server's answer to this chunk.
				code = conn.getResponseCode();
				// A 201 continues with the next chunk; any other code ends the loop, and only 200
				// then counts as success.
				if (code != HttpURLConnection.HTTP_CREATED)
					break;
				// The offset is advanced and saved only after a 201, so a failure resumes from the
				// last acknowledged chunk. Example: 8192 of 20000 bytes is 40.96, which truncates
				// to 40; the listener hears only when the whole percent changes.
				uploadSize += len;
				CommonUtil.saveUploadSize(uploadInfo.getmContext(),
						uploadInfo.getSessionId(), uploadSize);
				int newProg = (int) ((uploadSize * 100f) / uploadInfo.getfLength());
				if (newProg != prog) {
					prog = newProg;
					progStr = prog + "%";
					upListener.onUploadPicProgress(picPath, progStr);
				}
			}
			if (code != HttpURLConnection.HTTP_OK) {
				upListener.onUploadPicError(picPath, "0");
				return null;
			}
			uploadSize += len;
			// 上传完成，清除保存的偏移，同名文件再传时从头开始
			CommonUtil.saveUploadSize(uploadInfo.getmContext(),
					uploadInfo.getSessionId(), 0);
			// Completion is reported before the body is read, so a failure while reading the body
			// still triggers onUploadPicError afterwards.
			upListener.onUploadPicComplete(picPath, "100%");
			StringBuilder sb = new StringBuilder();
			int readLen;
			char[] ch_buf = new char[4096];
			bufipStream = new InputStreamReader(conn.getInputStream(),
					"utf-8");
			while ((readLen = bufipStream.read(ch_buf)) != -1) {
				sb.append(ch_buf, 0, readLen);
			}
			System.out.println("response msg==>" + sb.toString());
			return sb.toString();
		} catch (IOException ex) {
			upListener.onUploadPicError(picPath, "0");
			return null;
		} finally {
			// Runs on every exit, including the early returns, and closes the reader, the file and
			// the connection.
			if (bufipStream != null) {
				try {
					bufipStream.close();
				} catch (IOException e) {
				}
				bufipStream = null;
			}
			if (rdmAccFileStream != null) {
				try {

					rdmAccFileStream.close();
				} catch (IOException e) {
				}
				rdmAccFileStream = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
			buffer = null;
			System.gc();
		}
	}

	/**
	 * Opening the connection is retried up to five times on IOException; any other exception stops
	 * at once. Returns null if the connection cannot be opened or configured.
	 */
	private HttpURLConnection getConnection(URL uri,
			UploadPicInfoBean uploadInfo, long start, long currentLength) {
		HttpURLConnection conn = null;
		for (int i = 0; i < 5; i++) {
			try {
				conn = (HttpURLConnection) uri.openConnection();
			} catch (IOException e) {
				conn = null;
			} catch (Exception ex) {
				conn = null;
				break;
			}
			if (conn != null)
				break;
		}
		if (conn == null)
			return null;
		try {
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Disposition", "attachment; "
					+ uploadInfo.getfName());
			conn.setRequestProperty("Session-ID", uploadInfo.getSessionId());
			StringBuilder sb = new StringBuilder();
			// Example: start 8192, currentLength 8192 and file length 20000 give "bytes
			// 8192-16383/20000".
			sb.append("bytes ").append(start).append("-");
			sb.append(start + currentLength - 1).append("/");
			sb.append(uploadInfo.getfLength());
			conn.setRequestProperty("Content-Range", sb.toString());
		} catch (Exception ex) {
			return null;
		}
		return conn;
	}

	/**
	 * Returns null instead of throwing, so the caller can report the error and stop.
	 */
	private BufferedOutputStream getOutputStream(HttpURLConnection conn) {
		BufferedOutputStream bopStream = null;
		try {
			bopStream = new BufferedOutputStream(conn.getOutputStream());
		} catch (IOException e) {
			bopStream = null;
		}
		return bopStream;
	}

	/**
	 * Size of the read buffer, and so the largest chunk sent per request.
	 */
	public static final int BUF_SIZE = 8192;
}
