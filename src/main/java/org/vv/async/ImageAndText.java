/*
 * Pairs a label with the URL loaded when the entry is chosen; toString returns the label, which
 * list rows display.
 */
package org.vv.async;

/**
 * 在线目录中的一项：显示的文字和打开后加载的地址
 */
public class ImageAndText {

	private String text;
	private String nextUrl;

	public ImageAndText(String text, String nextUrl) {
		this.text = text;
		this.nextUrl = nextUrl;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	@Override
	public String toString() {
		return text;
	}
}
