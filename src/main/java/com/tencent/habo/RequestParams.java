/*
 * Input for RequestTask: a URL, a type (0 GET, 1 POST) and header and parameter maps.
 */
package com.tencent.habo;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	public String url;
	public int type;
	public Map headers = new HashMap();
	public Map params = new HashMap();

	public RequestParams(String argUrl, int argType) {
		url = argUrl;
		type = argType;
	}
}
