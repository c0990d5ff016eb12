package com.example.passengercar.jh.PassengerCarCarNet.utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析 city.plist：根 array 下每个 dict 的 key 是省份名，其后的 array 里每个 string 是城市名。
 * 解析结果每个 dict 一项：省份 -> 城市列表。
 */
public class PlistHandler extends DefaultHandler {

    private final List<HashMap<String, List<String>>> mArrayResult = new ArrayList<HashMap<String, List<String>>>();
    private HashMap<String, List<String>> mDict;
    private List<String> mCities;
    private String mKey;
    private final StringBuilder mText = new StringBuilder();

    public List<HashMap<String, List<String>>> getArrayResult() {
        return mArrayResult;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        mText.setLength(0);
        if ("dict".equals(qName)) {
            mDict = new HashMap<String, List<String>>();
            mArrayResult.add(mDict);
        } else if ("array".equals(qName) && mDict != null && mKey != null) {
            mCities = new ArrayList<String>();
            mDict.put(mKey, mCities);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("key".equals(qName)) {
            mKey = mText.toString().trim();
        } else if ("string".equals(qName) && mCities != null) {
            mCities.add(mText.toString().trim());
        } else if ("array".equals(qName)) {
            mCities = null;
        } else if ("dict".equals(qName)) {
            mDict = null;
            mKey = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }
}
