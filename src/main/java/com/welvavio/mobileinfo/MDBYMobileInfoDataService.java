/*
 * Sends a filled MDBYMobileInfoBean to a given URL as one UTF-8 form-encoded POST and reports
 * success as a boolean. Every Exception, from a malformed URL to a timeout, is logged through
 * MDBYMobileInfoLogUtil and returns false instead of being thrown.
 */
package com.welvavio.mobileinfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the mobile info to the statistics server.
 */
public class MDBYMobileInfoDataService {

	/**
	 * Form POST of the bean's non-null fields (field name = parameter name); true on HTTP 200.
	 */
	public static boolean postMobileData(String url, MDBYMobileInfoBean bean) {
		HttpURLConnection connection = null;
		try {
			// Pairs keep a fixed order, so the body lists parameters in this order; a null bean
			// throws here and takes the false path.
			String[][] fields = {
					{ "uid", bean.getUid() },
					{ "url", bean.getUrl() },
					{ "mac", bean.getMac() },
					{ "deviceCode", bean.getDeviceCode() },
					{ "imsi", bean.getImsi() },
					{ "mobile", bean.getMobile() },
					{ "model", bean.getModel() },
					{ "plat", bean.getPlat() },
					{ "versionCode", bean.getVersionCode() },
					{ "versionName", bean.getVersionName() },
					{ "density", bean.getDensity() },
					{ "screenWidth", bean.getScreenWidth() },
					{ "screenHeight", bean.getScreenHeight() },
					{ "brand", bean.getBrand() },
					{ "sdkVersionId", bean.getSdkVersionId() },
					{ "userAgent", bean.getUserAgent() },
					{ "language", bean.getLanguage() },
			};
			StringBuilder body = new StringBuilder();
			for (String[] field : fields) {
				// Null values are skipped and '&' goes only between written pairs, so uid="7",
				// mac=null, model="A B" gives uid=7&model=A+B.
				if (field[1] != null) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(field[0]).append('=').append(URLEncoder.encode(field[1], "utf-8"));
				}
			}
			byte[] data = body.toString().getBytes("utf-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// Connecting and reading may each take up to 8000 ms before a timeout ends in false.
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			// Only status 200 counts; 201, 204 or any error code returns false.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			MDBYMobileInfoLogUtil.e("postMobileData", e.getMessage());
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
