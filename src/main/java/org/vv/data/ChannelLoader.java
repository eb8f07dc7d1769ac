/*
 * Parses a class-path XML resource into one map per channel element, holding its name and url
 * attributes. Parsing finishes before any map is built, so a missing resource or bad XML logs the
 * error and returns an empty list.
 */
package org.vv.data;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.util.Log;

/**
 * 读取类路径上的频道文件，每个 channel 元素给出 name 和 url
 */
public class ChannelLoader {

	public static List<Map<String, String>> getChannelData(String fileName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			InputStream in = ChannelLoader.class.getClassLoader()
					.getResourceAsStream(fileName);
			NodeList nodes = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(in)
					.getElementsByTagName("channel");
			// Closed right after parsing, since the DOM is already built by then.
			in.close();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", element.getAttribute("name"));
				map.put("url", element.getAttribute("url"));
				list.add(map);
			}
		} catch (Exception e) {
			Log.e("ChannelLoader", "cannot read " + fileName, e);
		}
		return list;
	}
}
