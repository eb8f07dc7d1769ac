/*
 * Downloads a JSON object from url, takes its song array and copies chosen fields of each entry
 * into a map with the play list's keys. Errors are logged and the songs gathered so far are
 * returned; there are none if the download or the top-level parse fails.
 */
package org.vv.musicRadio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Log;

/**
 * 读取豆瓣电台频道的歌曲列表
 */
public class FetchDoubanMusic {

	/**
	 * 返回的每首歌与播放列表字段相同，失败时返回空列表
	 */
	public List<Map<String, String>> getMusics(String url) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The body is buffered whole before decoding, so UTF-8 characters split across
			// 4096-byte reads come out intact.
			JSONArray songs = new JSONObject(out.toString("UTF-8"))
					.getJSONArray("song");
			for (int i = 0; i < songs.length(); i++) {
				JSONObject song = songs.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// sid and public_time become id and publicTime; optString keeps absent fields from
				// throwing.
				map.put("id", song.optString("sid"));
				map.put("picture", song.optString("picture"));
				map.put("albumtitle", song.optString("albumtitle"));
				map.put("title", song.optString("title"));
				map.put("publicTime", song.optString("public_time"));
				map.put("artist", song.optString("artist"));
				map.put("url", song.optString("url"));
				map.put("length", song.optString("length"));
				list.add(map);
			}
		} catch (Exception e) {
			Log.e("FetchDoubanMusic", "cannot fetch " + url, e);
		}
		return list;
	}
}
