/*
 * Sends data over HTTP(S). initHttpsURLConnection sets static defaults for every later
 * HttpsURLConnection, so it must run before those connections open. formUpload writes a
 * multipart/form-data body by hand through write and copy, with text parts first, then file parts,
 * then the closing delimiter, and then reads the whole reply.
 */
package cn.zenlalio.yinhuatang.utils.https;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import cn.zenlalio.yinhuatang.utils.RandomString;

public class PostSSLHttps {
	/** 用assets中的证书库和服务器域名校验作为HTTPS连接的默认设置 */
	public static void initHttpsURLConnection(Context context) throws Exception {
		SSLContext sslContext = MyHttpClient.getNewHttpClient(context);
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	}

	/** multipart/form-data 提交文字和文件，返回响应内容，失败返回"" */
	public static String formUpload(String urlStr, Map<String, String> textMap, Map<String, File> fileMap) {
		// The 20 random characters make a boundary that is unlikely to appear inside a field value
		// or a file.
		String boundary = "----" + RandomString.getRandomString(20);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Opening the output stream sends the request line and headers, so every
			// setRequestProperty must come before this call.
			OutputStream out = conn.getOutputStream();
			if (textMap != null) {
				for (Map.Entry<String, String> e : textMap.entrySet()) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n");
				}
			}
			if (fileMap != null) {
				for (Map.Entry<String, File> e : fileMap.entrySet()) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					InputStream in = new FileInputStream(e.getValue());
					copy(in, out);
					in.close();
					write(out, "\r\n");
				}
			}
			write(out, "--" + boundary + "--\r\n");
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		// Stops when read returns -1 at end of stream, and writes only the n bytes filled on each
		// pass.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
