/*
 * Thin entry point for form posts; all the work is done in PostSSLHttps.formUpload.
 */
package cn.zenlalio.yinhuatang.utils;

import java.io.File;
import java.util.Map;

import cn.zenlalio.yinhuatang.utils.https.PostSSLHttps;

public class PostHttps {
	/** 表单POST，返回响应内容，失败返回"" */
	public static String post(String url, Map<String, String> params, Map<String, File> files) {
		return PostSSLHttps.formUpload(url, params, files);
	}
}
