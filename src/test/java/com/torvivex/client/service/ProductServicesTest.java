/*
 * Exercises the product-side services against StandIns: AdService fetching ads and posting a
 * click, CoverService, CDNService, log upload through DataService and device info through
 * MDBYMobileInfoDataService. Results that arrive by callback, saved setting or server record are
 * waited for with Wait.until. Wait.until idles the main looper until a condition holds or 20
 * seconds pass. The records in StandIns.state() show what each request actually carried.
 */
package com.torvivex.client.service;

import static com.torvivex.client.service.Wait.ctx;
import static com.torvivex.client.service.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.torvivex.client.bean.AdBean;
import com.torvivex.client.bean.CoverBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.util.CommonUtil;
import com.welvavio.mobileinfo.MDBYMobileInfoBean;
import com.welvavio.mobileinfo.MDBYMobileInfoDataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.StandIns;

/** J23-J25, J28: ads and clicks, cover, CDN prefix, log upload, device info (the update check: update/UpdateServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class ProductServicesTest {
	@BeforeClass
	public static void startStandIns() {
		StandIns.ensureStarted();
	}

	/**
	 * Base URL under which the ad and cover pictures are served.
	 */
	private static final String P = StandIns.HOST + "/product/";

	@Test
	public void adsClickCountCoverAndCdn() throws Exception {
		Wait w = new Wait();
		AdService ads = AdService.getInstance();
		ads.initService(ctx());
		@SuppressWarnings("unchecked")
		final List<AdBean>[] got = new List[1];
		ads.updateData(w, list -> got[0] = list);
		until(() -> got[0] != null);
		assertEquals("1", got[0].get(0).getAdID());
		assertEquals(P + "pic/ad-1.png", got[0].get(0).getImgUrl());
		ads.postAdCount("2");
		until(() -> {
			// Reads the click list under the state object's monitor; the last recorded click must
			// carry adid 2, the id just posted.
			synchronized (StandIns.state()) {
				List<Map<String, String>> c = StandIns.state().adClicks;
				return !c.isEmpty() && "2".equals(c.get(c.size() - 1).get("adid"));
			}
		});

		new CoverService().getData(w, ctx());
		// Only the prefix of the cover image URL is asserted.
		assertTrue(((CoverBean) w.await(4).obj).getImgUrl().startsWith(P + "pic/cover-"));

		new CDNService(ctx()).getCDN();
		// getCDN saves the prefix without signalling, so the test polls CommonUtil until it
		// returns the api path.
		until(() -> (StandIns.HOST + "/api/").equals(CommonUtil.getCDNPath(ctx())));
	}

	@Test
	public void logUploadAndDeviceInfo() throws Exception {
		// The log folder under the app's data dir, the one uploadLog reads.
		File dir = new File(ctx().getApplicationInfo().dataDir, "torvivex/log");
		dir.mkdirs();
		File log = new File(dir, "crash-1.log");
		Files.write(log.toPath(), "java.lang.IllegalStateException: 测试".getBytes(StandardCharsets.UTF_8));
		DataService.uploadLog(ctx());
		// The uploaded file is deleted, so its disappearance marks the upload as done.
		until(() -> !log.exists());
		Map<String, String> got = StandIns.state().logs.get(StandIns.state().logs.size() - 1);
		assertEquals("crash-1.log", got.get("logName"));
		assertEquals("1001", got.get("uid"));
		assertEquals("java.lang.IllegalStateException: 测试", got.get("content"));

		// the fixed device-info URL reaches the stand-in through the http proxy setting
		MDBYMobileInfoBean b = new MDBYMobileInfoBean();
		b.setUid("1001");
		b.setPlat("android");
		// postMobileData returns true when the post went through.
		assertTrue(MDBYMobileInfoDataService.postMobileData("http://www.forumapp.example/Index/Interface/usercount", b));
		Map<String, String> dev = StandIns.state().last("/Index/Interface/usercount");
		assertEquals("android", dev.get("plat"));
		// The server records the host the request was addressed to as _host.
		assertEquals("www.forumapp.example", dev.get("_host"));
	}
}
