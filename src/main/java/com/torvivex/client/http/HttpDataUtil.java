/*
 * Performs the app's HTTP traffic with Apache HttpClient, plus one HttpURLConnection path in
 * sendData. Apart from sendData, which makes a single attempt, each request method builds a fresh
 * client with 60-second limits. It then retries until it sees status 200, up to five tries with a
 * 200 ms pause after each miss, and reads the body into a String, a File or a Bitmap. Errors are
 * caught and turned into a null result instead of being thrown. Only getHttpGet and
 * getVcodeImageData attach the cookie kept by CommonUtil, and only getVcodeImageData saves the
 * Set-Cookie values it receives.
 */
package com.torvivex.client.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.CookieUtils;
import com.torvivex.client.util.LogUtil;
import com.cytavik.Torvivex_lib_Global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpDataUtil {
	/**
	 * Size of the read buffer used when copying response bodies: in chars for the reader loops, in
	 * bytes for getFile.
	 */
	public static final int BUF_SIZE = 8192;

	/**
	 * 功能描述:HttpClient方式获取网络数据，设置超时等参数相关
	 * 
	 * @return
	 */
	public static BasicHttpParams getHttpParams() {

		// 设置连接超时和 Socket 超时
		BasicHttpParams params = new BasicHttpParams();
		// Both the connect and the read limit are 60 * 1000 = 60000 ms. A timeout throws out of
		// the retry loops, so retries happen only for replies other than 200. These calls block
		// and belong off the main thread.
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		return params;
	}

	/**
	 * 功能描述:得到HttpClient
	 * 
	 * @return
	 */
	public static HttpClient getHttpClient() {
		// A new client is made per call, so no connection or cookie state is shared between
		// requests.
		return new DefaultHttpClient(getHttpParams());
	}

	/**
	 * 功能描述:根据URL建立request请求
	 */
	public static HttpGet getHttpGet(String url, Context context) {
		// Returns null only if UTF-8 is unsupported, which the Java standard does not allow.
		// Otherwise the request carries the saved cookie, the site URL as Referer and the default
		// user agent.
		HttpGet request = null;
		try {
			// 返回一个通过URI实例创建的表示请求的对象
			request = new HttpGet(new String(url.getBytes("utf-8")));
			String oldCookie = CommonUtil.getCookie(context);
			// 塞cookie
			request.setHeader("Cookie", oldCookie);
			// 塞refferer
			request.setHeader("Referer", Torvivex_lib_Global.getWebUrl());
			String ua = CommonUtil._getDefaultUserAgent(context);
			// 塞UA
			request.setHeader("User-Agent", ua);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * getData:功能：从URL请求数据 . <br/>
	 * 
	 * @param urlPath
	 */
	public static String getData(String urlPath) {
		InputStreamReader reader = null;
		String returnValue = null;
		try {
			// Unlike getHttpGet, getData sends no cookie, referer or user-agent header.
			HttpClient client = getHttpClient();
			// 请求获得消息的实体
			HttpEntity httpEntity = null;
			// 请求一个get链接
			HttpGet httpGet = new HttpGet(new String(urlPath.getBytes("utf-8")));
			int statusCode = 0;
			// Retries only on a reply other than 200. For example, replies of 500, 500, 200 end
			// the loop after the third try with two 200 ms pauses. Five misses give five pauses,
			// the last one after the final try.
			int repeatCount = 5;// 重复请求次数
			HttpResponse httpResponse = null;
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				httpResponse = client.execute(httpGet);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			// The status is read again from the last response, so after five misses nothing is
			// read and the method returns null.
			if (httpResponse != null && httpResponse.getStatusLine().
							getStatusCode() == HttpStatus.SC_OK) {
				httpEntity = httpResponse.getEntity();
				StringBuffer buffer = new StringBuffer();
				reader = new InputStreamReader(httpEntity.getContent(), "utf-8");
				// 定义读取缓存
				char[] cbuffer = new char[BUF_SIZE];
				int length = 0;
				// 读取数据
				while ((length = reader.read(cbuffer)) > 0) {
					// 把数据添加到data字符串里
					buffer.append(cbuffer, 0, length);
				}
				returnValue = buffer.toString();// 获取的返回数据
				LogUtil.d("getData->data", returnValue);
			}
		} catch (Exception e) {
			// Any exception, including an interrupted sleep, returns null; the finally block still
			// closes the reader.
			return null;
		} finally {
			if (reader != null) {
				try {
					// 释放资源
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// 数据为空
		return returnValue;
	}

	/**
	 * submitData:功能：提交数据到URL post . <br/>
	 * 
	 * 
	 * @param urlPath
	 * @param jsonStr
	 */
	public static String postData(String urlPath, String jsonStr) {

		String returnValue = null;
		try {
			HttpClient client = getHttpClient();
			// The URL is encoded to UTF-8 bytes and decoded again with the platform default
			// charset, which on Android is UTF-8, so the string comes through unchanged.
			HttpPost request = new HttpPost(new String(urlPath.getBytes("utf-8")));
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The JSON travels as one form field named data. Its UTF-8 bytes are turned into one
			// char per byte: for example "é" (C3 A9) becomes two chars. The form entity's default
			// ISO-8859-1 encoding then percent-escapes the original bytes as %C3%A9.
			nvps.add(new BasicNameValuePair("data", new String(
			jsonStr.getBytes("utf-8"), "iso-8859-1")));

			request.setEntity(new UrlEncodedFormEntity(nvps));

			// 请求获得消息的实体
			HttpResponse response = null;
			int statusCode = -1;
			int repeatCount = 5;// 重复请求次数
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				response = client.execute(request);
				statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			// Uses the saved status code. After five misses it holds the last code other than 200,
			// and nothing is read.
			if (statusCode == HttpStatus.SC_OK) {
				// 以字符串形式返回HTTP实体的内容。
				String strResult = EntityUtils.toString(response.getEntity(),
						"iso-8859-1");
				// EntityUtils applies ISO-8859-1 only when the response declares no charset. In
				// that case each byte becomes one char, getBytes recovers the raw bytes, and
				// decoding them as UTF-8 turns C3 A9 back into "é".
				returnValue = new String(strResult.getBytes("iso-8859-1"),
						"utf-8");
				LogUtil.d("submitData->result=", returnValue);
			}
		} catch (Exception e) {

		}
		// Null after any exception or when no try got a 200.
		return returnValue;
	}

	/**
	 * submitData:post提交封装好的实体. <br/>
	 * 
	 * @param urlPath
	 * @param object
	 **/

	public static String postObject(String urlPath, Object object) {

		String returnValue = null;
		try {
			HttpClient client = getHttpClient();
			HttpPost request = new HttpPost(new String(urlPath.getBytes("utf-8")));

			// Form fields come from HttpService.getParams(object) and are encoded with the
			// entity's default charset, without the byte round trip used in postData. The reply is
			// decoded the same way as in postData.
			List<NameValuePair> nvps = HttpService.getParams(object);
			request.setEntity(new UrlEncodedFormEntity(nvps));

			// 请求获得消息的实体
			HttpResponse response = null;
			int statusCode = -1;
			int repeatCount = 5;// 重复请求次数
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				response = client.execute(request);
				statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			if (statusCode == HttpStatus.SC_OK) {
				// 以字符串形式返回HTTP实体的内容。
				String strResult = EntityUtils.toString(response.getEntity(),
						"iso-8859-1");
				returnValue = new String(strResult.getBytes("iso-8859-1"),
						"utf-8");
				LogUtil.d("postData->result=", returnValue);
			}
		} catch (Exception e) {

		}
		return returnValue;

	}

	/**
	 * getFile:从网络下载文件. <br/>
	 * 参数：
	 * 
	 * @param urlPath
	 * @param download
	 * @param context
	 */

	public static File getFile(String urlPath, File download, Context context) {

		BufferedInputStream is = null;
		FileOutputStream file = null;
		HttpGet request = null;
		// 请求获得消息的实体
		HttpResponse response = null;
		try {
			HttpClient client = getHttpClient();
			// Builds the request with getHttpGet, so the download carries the saved cookie,
			// referer and user agent.
			request = getHttpGet(urlPath, context);
			int statusCode = -1;
			int repeatCount = 5;// 重复请求次数
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				response = client.execute(request);
				statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			// On a 200 the body is copied into download in BUF_SIZE chunks; FileOutputStream
			// overwrites any existing file.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				// 将HTTP实体的内容写入文件
				is = new BufferedInputStream(httpEntity.getContent());
				file = new FileOutputStream(download);
				int byteread = 0; // 读取的字节数
				byte[] buffer = new byte[BUF_SIZE];
				while ((byteread = is.read(buffer)) != -1) {
					file.write(buffer, 0, byteread);
				}
			} else {
				// 五次都不是200，没有写出文件
				download = null;
			}
		} catch (Exception e) {

			// Callers detect failure by a null return; the File object passed in is not itself
			// changed.
			download = null;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			// The response entity is released and the request aborted even when the body was never
			// read. Each release step catches its own exception so the later steps still run.
			if (response != null) {
				try {
					response.getEntity().consumeContent();
				} catch (Exception e) {
				}
			}
			if (request != null) {
				request.abort();
			}
			System.gc();
		}
		return download;
	}

	/**
	 * 以multipart方式上传日志文件
	 * 
	 * @param urls
	 *            接收上传文件的地址
	 * @param filePath
	 *            上传的文件路径
	 * @return
	 */
	public static String upLoadFile(String urls, String filePath) {

		String returnValue = null;
		try {
			HttpClient httpclient = getHttpClient();
			// 创建一个POST提交的方法
			HttpPost httppost = new HttpPost(urls);
			// 用FileBody构造器直接创建FileBody实例
			FileBody bin = new FileBody(new File(filePath));
			// The logName part carries the file's own name, taken from the FileBody, and the uid
			// part carries the id from Torvivex_lib_Global.
			StringBody filenameStringBody = new StringBody(bin.getFilename());

			StringBody uidStringBody = new StringBody(
					Torvivex_lib_Global.getUid());
			// 多部分构造器
			MultipartEntity reqEntity = new MultipartEntity();
			// 添加file部分
			reqEntity.addPart("uid", uidStringBody);
			reqEntity.addPart("log", bin);
			reqEntity.addPart("logName", filenameStringBody);
			// 设置请求的目标实体
			httppost.setEntity(reqEntity);

			HttpResponse response = null;
			int statusCode = -1;
			int repeatCount = 5;// 重复请求次数
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				response = httpclient.execute(httppost);
				statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			// The body is returned as text, decoded as UTF-8 when the server declares no charset.
			// DataService.uploadLog treats only "true" as success.
			if (statusCode == HttpStatus.SC_OK) {
				// 以字符串形式返回HTTP实体的内容。
				returnValue = EntityUtils.toString(response.getEntity(),
						"utf-8");

			}
		} catch (Exception e) {

		}
		return returnValue;
	}

	/**
	 * 功能描述:post发送数据
	 * 
	 * @param urlPath
	 * @param jsonstr
	 *            参数：
	 * @return
	 */
	public static String sendData(String urlPath, String jsonstr) {
		OutputStream outStream = null;
		HttpURLConnection connection = null;
		BufferedInputStream is = null;
		String returnValue = null;
		try {
			System.out.println("sendData->" + jsonstr);
			// Same byte-preserving round trip as postData; each char goes back to its one byte.
			byte[] datas = new String(jsonstr.getBytes("utf-8"), "iso-8859-1")
					.getBytes("iso-8859-1");

			// 模拟表单提交网络请求
			URL uri = new URL(urlPath);

			// 根据URL生成HttpURLConnection,这一步还没开始连接

			connection = (HttpURLConnection) uri.openConnection();
			// 使用POST方法进行提交
			connection.setRequestMethod("POST");
			// 设置连接超时在8秒或以下的连接不会出现问题
			connection.setConnectTimeout(8000);
			// POST请求
			// 需要设置为TRUE
			connection.setDoOutput(true);
			// 添加参数
			connection.setRequestProperty("Charset", "utf-8");
			connection.setRequestProperty("Content-Type", "application/x----");
			// Content-Length is a byte count, not a char count: each "é" in the payload adds 2.
			connection.setRequestProperty("Content-Length", ""
					+ datas.length);
			connection.setRequestProperty("Connection", "keep-Alive");
			// 实例化输出流

			outStream = (connection.getOutputStream());
			outStream.write(datas);
			outStream.flush();
			outStream.close();

			// Only HTTP 200 is read; any other code, like an exception, leaves the result null.
			// There is a single try, with an 8000 ms connect limit.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 读取网络資料
				is = new BufferedInputStream(connection.getInputStream());

				StringBuffer sb = new StringBuffer();
				int ch = 0;
				while ((ch = is.read()) != -1) {

					// Reads one byte at a time, and casting each value 0–255 to char matches
					// ISO-8859-1 decoding. The getBytes("iso-8859-1") below therefore recovers the
					// raw bytes, which are then decoded as UTF-8.
					sb.append((char) ch);
				}
				String result = sb.toString();
				returnValue = new String(result.getBytes("iso-8859-1"), "utf-8");

			}
		} catch (Exception e) {

		} finally {
			try {
				// 释放链接，释放t流
				if (connection != null) {
					connection.disconnect();
				}
				if (outStream != null) {
					outStream.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}

		}
		// 返回null说明失败
		return returnValue;
	}

	/**
	 * 功能描述:GET请求获取验证码保存，返回bitmap
	 * 
	 * @param context
	 * @param url
	 * @param referer
	 * @param useragent
	 *            参数：
	 * @return
	 */

	public static Bitmap getVcodeImageData(Context context, String url,
			String referer, String useragent) {
		BufferedInputStream is = null;
		Bitmap response = null;
		try {
			// The old cookie is read first so it can be both sent with the request and merged with
			// any new Set-Cookie values.
			String oldCookie = CommonUtil.getCookie(context);
			// 用来接收数据
			HttpClient client = getHttpClient();
			HttpGet request = new HttpGet(new String(url.getBytes("utf-8")));

			// 塞refferer
			request.setHeader("Referer", referer);
			// 塞UA
			request.setHeader("User-Agent", useragent);
			// 塞cookie
			request.setHeader("Cookie", oldCookie);

			int statusCode = 0;
			int repeatCount = 5;// 重复请求次数
			HttpResponse httpResponse = null;
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				httpResponse = client.execute(request);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			if (httpResponse != null && httpResponse.getStatusLine().
							getStatusCode() == HttpStatus.SC_OK) {
				// The new cookie string is the old cookie followed by each Set-Cookie value cut by
				// CookieUtils.subCookie, then passed through CookieUtils.filterCookie and saved.
				// This happens on every 200 reply, even when the image then fails to decode.
				StringBuilder cookieStr = new StringBuilder();
				// 请求返回并获取响应数据
				cookieStr.append(oldCookie);
				Header header = null;

				// 取返回的Set-Cookie
				HeaderIterator it = httpResponse
						.headerIterator(org.apache.http.cookie.SM.SET_COOKIE);
				while (it.hasNext()) {
					header = it.nextHeader();
					// 获取cookieStr，处理th3superman=1
					String filterCookie = CookieUtils
							.subCookie(header.getValue());
					// 增加返回的cookie(比如th3super=1)
					cookieStr.append(filterCookie);

				}

				// 对cookie进行过滤
				String cookie = CookieUtils.filterCookie(cookieStr.toString());
				// 保存cookie，再塞cookie放到里头
				CommonUtil.saveCookie(context, cookie);
				// 获取的是IO流
				is = new BufferedInputStream(httpResponse.getEntity()
						.getContent());
				// BitmapFactory.decodeStream gives null for data that is not an image, and the
				// method then returns null.
				Bitmap mBitmap = BitmapFactory.decodeStream(is);
				// 如果请求到图片
				if (mBitmap != null) {
					// 获取的是图片
					response = mBitmap;
				}
			}
		} catch (Exception e) {

		} finally {
			try {
				// 关闭流
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}
		return response;
	}

	/**
	 * 功能描述:post发送数据
	 * 
	 * @param paramHashMap
	 *            参数：
	 * @return
	 */

	public static String postDataWithCookie(String urlPath,
			HashMap<String, String> paramHashMap) {

		InputStreamReader reader = null;
		String returnValue = null;
		try {
			HttpClient client = getHttpClient();
			// 得到请求
			HttpPost httpPost = new HttpPost(new String(urlPath.getBytes("utf-8")));
			// A null map sends a POST with no body.
			if (paramHashMap != null) {
				// 要构造的数据
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Parameters are encoded as UTF-8 here, unlike in postData and postObject, which
				// rely on the entity's default charset.
				nvps = CommonUtil.constructPostParams(paramHashMap);

				// 构造请求实体
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			}
			// 请求获得消息的实体
			HttpResponse httpResponse = null;
			int statusCode = -1;
			int repeatCount = 5;// 重复请求次数
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				httpResponse = client.execute(httpPost);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				StringBuffer buffer = new StringBuffer();
				// The body is decoded as UTF-8 whatever charset the server declares.
				reader = new InputStreamReader(httpEntity.getContent(), "utf-8");
				// 定义读取缓存
				char[] cbuffer = new char[BUF_SIZE];
				int length = 0;
				// 读取数据
				while ((length = reader.read(cbuffer)) > -1) {
					// 把数据添加到data字符串里
					buffer.append(cbuffer, 0, length);
				}
				reader.close();
				returnValue = buffer.toString();// 获取的返回数据
			}
		} catch (Exception e) {

		}

		return returnValue;
	}

	/**
	 * 功能描述:post发送数据
	 * 
	 * @param paramHashMap
	 *            参数：
	 * @return
	 */

	public static String postCDN(String urlPath,
			HashMap<String, String> paramHashMap) {
		// Builds and sends the same request as postDataWithCookie: a UTF-8 form built from the
		// map, up to five tries, and a UTF-8 decoded body.
		InputStreamReader reader = null;
		String returnValue = null;
		try {
			HttpClient client = getHttpClient();
			// 得到请求
			HttpPost httpPost = new HttpPost(new String(urlPath.getBytes("utf-8")));
			if (paramHashMap != null) {
				// 要构造的数据
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps = CommonUtil.constructPostParams(paramHashMap);

				// 构造请求实体
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			}
			// 请求获得消息的实体
			HttpResponse httpResponse = null;
			int statusCode = -1;
			int repeatCount = 5;// 重复请求次数
			// 请求五次，防止失败
			for (int i = 0; i < repeatCount; i++) {
				// 执行并获取返回结果a
				httpResponse = client.execute(httpPost);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					break;
				}
				Thread.sleep(200);
			}
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				StringBuffer buffer = new StringBuffer();
				reader = new InputStreamReader(httpEntity.getContent(), "utf-8");
				// 定义读取缓存
				char[] cbuffer = new char[BUF_SIZE];
				int length = 0;
				// 读取数据
				while ((length = reader.read(cbuffer)) > 0) {
					// 把数据添加到data字符串里
					buffer.append(cbuffer, 0, length);
				}
				reader.close();
				returnValue = buffer.toString();// 获取的返回数据
			}
		} catch (Exception e) {

		}

		// Null when no try returned 200 or when any step threw.
		return returnValue;
	}
}
