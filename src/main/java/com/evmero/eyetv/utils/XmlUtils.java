/*
 * Turns a plist-style XML resource or file into a list of maps, one map per dict found after an
 * array. For a file, isPlist scans the same parser up to the doctype, and parsing then continues
 * from that point; resource XML skips the check. The file stream is closed by closeInput after
 * parsing, or when opening fails.
 */
package com.evmero.eyetv.utils;

import com.evmero.eyetv.app.EyeTVApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {

	private static final String TAG = "XmlUtils";
	public boolean xmlFromResource = false;
	protected XmlPullParser mXmlPullParser = null;
	private FileInputStream mFileInput = null;

	public XmlUtils(int id) {
		mXmlPullParser = EyeTVApp.getAppResources().getXml(id);
		xmlFromResource = true;
	}

	public XmlUtils(String path) {
		try {
			mXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			mFileInput = new FileInputStream(path);
			mXmlPullParser.setInput(new InputStreamReader(mFileInput));
			xmlFromResource = false;
		} catch (Exception e) {
			LogUtils.LogExec(TAG, "", e);
			closeInput();
		}
	}

	private void closeInput() {
		if (mFileInput != null) {
			try {
				mFileInput.close();
			} catch (IOException e) {
				LogUtils.LogExec(TAG, "", e);
			}
			mFileInput = null;
		}
	}

	/**
	 * Works only for file input and returns the DOCDECL text, or null at end of document or on an
	 * error. This moves the shared parser forward.
	 */
	public String getDocType() {
		if (!xmlFromResource)
			try {
				int eventType = mXmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (XmlPullParser.DOCDECL == eventType) {
						return mXmlPullParser.getText();
					}
					eventType = mXmlPullParser.nextToken();
				}
			} catch (Exception e) {
				LogUtils.LogExec(TAG, "", e);
			}

		return null;
	}

	public boolean isPlist() {
		String doctype = getDocType();
		return (doctype != null) && doctype.contains("plist");
	}

	/**
	 * Returns null when there is no parser or the file is not a plist. Each key's text is paired
	 * with the text of the next start tag, so "<integer>5</integer>" gives "5" and an empty
	 * element gives "". A repeated key overwrites the earlier one. On an error the list collected
	 * so far is returned.
	 */
	public List<Hashtable<String, String>> parsePlistArray() {
		if (mXmlPullParser == null)
			return null;

		List<Hashtable<String, String>> list = null;
		if ((true == isPlist()) || (true == xmlFromResource))
			try {

				int eventType;
				String currentTag;
				String sectionTag;
				String keyTag;
				boolean inArray = false;
				mXmlPullParser.next();
				eventType = mXmlPullParser.getEventType();
				list = new ArrayList<Hashtable<String, String>>();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						currentTag = mXmlPullParser.getName();
						if (currentTag.equals("array"))
							inArray = true;
						// inArray is never cleared, so every dict after the first array is
						// collected.
						if (currentTag.equals("dict") && inArray) {
							Hashtable<String, String> xmlTagMap = new Hashtable<String, String>();
							while (true) {
								eventType = mXmlPullParser.next();
								if (XmlPullParser.START_TAG == eventType) {
									sectionTag = mXmlPullParser.getName();
									if (sectionTag.equals("key")) {
										keyTag = mXmlPullParser.nextText();
										while (true) {
											eventType = mXmlPullParser.next();
											if (XmlPullParser.END_DOCUMENT == eventType)
												throw new Exception("plist error");
											if (XmlPullParser.START_TAG == eventType) {
												xmlTagMap.put(keyTag, mXmlPullParser.nextText());
												break;
											}
										}
									}
								} else
									if ((XmlPullParser.END_TAG == eventType) && mXmlPullParser.getName().equals("dict")) {
										list.add(xmlTagMap);
										break;
									}
							}
						}
					}
					eventType = mXmlPullParser.next();
				}
			} catch (Exception e) {
				LogUtils.LogExec(TAG, "", e);
			}
		closeInput();
		return list;
	}
}
