/*
 * Copies an HTTP response body into dir/fileName, reporting progress in whole percent as bytes
 * arrive and a final 100 once both streams are closed. A non-OK status returns false before any
 * folder or file is made.
 */
package org.vv.business;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

/**
 * 下载文件到指定目录，通过回调报告进度
 */
public class DownloadService {

	public interface DownloadProcessCallBack {
		/**
		 * complete 为百分比，文件完整写入后报告一次 100
		 */
		void updateProcess(int complete, long totalSize);
	}

	/**
	 * 下载成功返回 true；失败时不留下文件
	 */
	public boolean downloadFile(String url, String dir, String fileName,
			DownloadProcessCallBack callBack) {
		File file = new File(dir, fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			long totalSize = conn.getContentLength();
			new File(dir).mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int last = -1, len;
			try {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// Each percent is sent once and 100 is held back for the end. A 20000-byte
					// body read in 8192-byte chunks reports 40, then 81, then 100 after the loop;
					// an unknown length of -1 reports 0 once and then 100.
					int complete = totalSize > 0 ? (int) (done * 100 / totalSize) : 0;
					if (complete != last && complete < 100) {
						last = complete;
						callBack.updateProcess(complete, totalSize);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			callBack.updateProcess(100, totalSize);
			return true;
		} catch (Exception e) {
			Log.e("DownloadService", "cannot download " + url, e);
			file.delete();
			return false;
		}
	}
}
