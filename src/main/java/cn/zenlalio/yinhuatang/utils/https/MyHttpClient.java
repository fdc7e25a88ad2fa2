/*
 * Creates a TLS SSLContext from a BKS keystore read from the app's assets, using that one store
 * both for the key managers and for the trust managers. The asset stream is closed in a finally
 * block even if loading fails. Any exception is logged and turned into a null return, so callers
 * must check the result before they use it.
 */
package cn.zenlalio.yinhuatang.utils.https;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MyHttpClient {
	
	private static final String KEY_STORE_PASSWORD = "YOUR_KEYSTORE_PASSWORD";
	private static final String KEY_STORE_TRUST_PATH = "tomcat.bks";
	
	public static SSLContext getNewHttpClient(Context context) {
	    try {
	    	
	    	KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
	    	KeyStore trustStore = KeyStore.getInstance("bks");
	    	
	        // open throws if tomcat.bks is absent from assets, and the catch below turns that into
	        // a null return.
	        InputStream inputStream = context.getResources().getAssets().open(KEY_STORE_TRUST_PATH);
	        try {
	        	trustStore.load(inputStream, KEY_STORE_PASSWORD.toCharArray());
	        } finally {
	        	inputStream.close();
	        }
	        kmf.init(trustStore, KEY_STORE_PASSWORD.toCharArray());
	        
	        SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	        
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init(trustStore);
	        SSLContext ctx = SSLContext.getInstance("TLS");
	        // A null SecureRandom lets the SSLContext fall back to its default source of
	        // randomness.
	        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
	         
	        return ctx;
	    } catch (Exception e) {
	        Log.d("diu",e.getMessage());
	        return null;
	    }
	}

}
