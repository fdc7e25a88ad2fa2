/*
 * Apache HttpClient socket factory built on a given trust store; its one constructor only hands
 * the store to the superclass.
 */
package cn.zenlalio.yinhuatang.utils.https;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 信任指定证书库的SSLSocketFactory
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
	public SSLSocketFactoryEx(KeyStore truststore) throws GeneralSecurityException {
		super(truststore);
	}
}
