// Stands in for the device-info receiver at http://www.forumapp.example/Index/Interface/usercount. The app's
// request reaches it in proxy form through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080; it keeps the fields.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class DeviceInfo implements HttpHandler {
	private final State st;

	DeviceInfo(State st) {
		this.st = st;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String body = new String(StandIns.body(ex), StandardCharsets.UTF_8);
		Map<String, String> f = StandIns.form(body);
		f.put("_host", String.valueOf(ex.getRequestHeaders().getFirst("Host")));
		synchronized (st) {
			st.record(ex.getRequestURI().getPath(), f);
			st.deviceInfo.add(f);
		}
		StandIns.text(ex, 200, "text/plain", f.containsKey("uid") ? "true" : "false");
	}
}
