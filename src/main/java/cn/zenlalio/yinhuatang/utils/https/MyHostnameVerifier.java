/*
 * Accepts a TLS hostname only when Contants.SSL_Url equals it; any other name fails, and the
 * session is never consulted.
 */
package cn.zenlalio.yinhuatang.utils.https;

import cn.zenlalio.yinhuatang.utils.Contants;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 服务器域名验证
 */
public class MyHostnameVerifier implements HostnameVerifier{

	@Override
	public boolean verify(String hostname, SSLSession session) {
		if (Contants.SSL_Url.equals(hostname)) {
			return true;
		}
		return false;
	}

}
