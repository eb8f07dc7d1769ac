/*
 * Saves a list of string maps as XML under the SD card cache directory and reads it back. write
 * makes each map a music element with one child per key, and read rebuilds one map per music
 * element holding only the requested tags. Errors are logged, not thrown, so a read whose parse
 * fails returns an empty list.
 */
package org.vv.business;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import android.util.Log;
import android.util.Xml;

/**
 * 播放列表保存在缓存目录下的XML文件中，每首歌一个 music 元素
 */
public class CacheService {

	/**
	 * 读取列表，tags 为每首歌要读取的字段。文件不存在时返回空列表
	 */
	public static List<Map<String, String>> read(String fileName, String[] tags) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		File file = new File(SDCardHelper.getCacheDir() + fileName);
		if (!file.exists()) {
			return list;
		}
		try {
			NodeList musics = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(file)
					.getElementsByTagName("music");
			for (int i = 0; i < musics.getLength(); i++) {
				Element music = (Element) musics.item(i);
				Map<String, String> map = new HashMap<String, String>();
				for (String tag : tags) {
					NodeList nodes = music.getElementsByTagName(tag);
					// An absent tag still gets its key, with an empty value, and only the first
					// matching descendant counts.
					map.put(tag, nodes.getLength() > 0 ? nodes.item(0)
							.getTextContent() : "");
				}
				list.add(map);
			}
		} catch (Exception e) {
			Log.e("CacheService", "cannot read " + file, e);
		}
		return list;
	}

	public static void write(List<Map<String, String>> list, String fileName) {
		File file = new File(SDCardHelper.getCacheDir() + fileName);
		// Creates the cache directory on first use, because FileOutputStream cannot create missing
		// folders.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "musics");
			for (Map<String, String> map : list) {
				serializer.startTag(null, "music");
				// Child order follows the HashMap and can vary; read tolerates this because it
				// looks tags up by name, and every key must be a valid XML element name.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					serializer.startTag(null, entry.getKey());
					serializer.text(entry.getValue());
					serializer.endTag(null, entry.getKey());
				}
				serializer.endTag(null, "music");
			}
			serializer.endTag(null, "musics");
			serializer.endDocument();
			out.close();
		} catch (Exception e) {
			Log.e("CacheService", "cannot write " + file, e);
		}
	}
}
