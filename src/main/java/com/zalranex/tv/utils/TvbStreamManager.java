package com.zalranex.tv.utils;

import com.zalranex.tvs.utils.other.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TvbStreamManager {

	private static final String UTF8 = "UTF-8";// 自定义默认是编码

	private static final String TAG = "TvbStreamManager";

	/**
	 * getHeaderFields sends the request. The type must be exactly "image/gif"; a value with
	 * parameters does not match. Any failure gives false.
	 */
	public static boolean gif(String address) {
		try {
			URL url = new URL(address);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			List<String> values = conn.getHeaderFields().get("Content-Type");
			conn.disconnect();
			if ((values != null) && (values.contains("image/gif"))) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// =====================stream转byte====================//

	public static byte[] is2byte(InputStream in) {
		if (in == null) {
			return null;
		}
		byte[] buffer;
		try {
			ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
			int rc = 0;
			while ((rc = in.read(buff)) != -1) {
				baOutputStream.write(buff, 0, rc);
			}
			baOutputStream.flush();
			buffer = baOutputStream.toByteArray();
			baOutputStream.close();
			in.close();
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				in.close();
			} catch (Exception e1) {
			}
			return null;
		}

	}

	// =====================stream转string====================//

	/**
	 * 精准转资源流为字符串，确保流类型与编码一致
	 * 
	 * @param in
	 * @param encoding
	 * @return
	 */
	public static String is2string(InputStream in, String encoding) {
		try {
			if (StringUtils.isEmpty(encoding)) {
				encoding = UTF8;
			}
			// A null from is2byte throws here and is turned into a null result.
			return new String(is2byte(in), encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// =====================string转inputstream====================//

	/**
	 * byte转inputstream;
	 * 
	 * @param b
	 * @return InputStream
	 */
	public static InputStream byte2is(byte[] b) {
		return new ByteArrayInputStream(b);
	}

	/**
	 * string转inputstream;只要编码的本质不变化前提下，都会正常转换
	 * 
	 * @param str
	 * @param encoding
	 * @return InputStream
	 */
	public static InputStream string2is(String str, String encoding) {
		// An empty or null string gives null, not an empty stream.
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			if (StringUtils.isEmpty(encoding)) {
				encoding = UTF8;
			}
			return byte2is(str.getBytes(encoding));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将InputStream写入文件
	 * 
	 * @param in
	 * @param targetFile
	 * @return boolean
	 */
	public static boolean is2file(InputStream in, File targetFile) {
		FileOutputStream fos = null;
		try {
			File parent = targetFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			fos = new FileOutputStream(targetFile);

			byte[] buf = new byte[1048576]; // 1M
			int len = 0;
			while ((len = in.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
				try {
					fos.flush();
					fos.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		return false;
	}

}
