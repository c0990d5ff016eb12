package com.example.passengercar.sectionedexpandablegridlayout.adapters;

import com.example.passengercar.sectionedexpandablegridlayout.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个省级分组：名称、编码和其下的地区；isExpanded 决定是否展开
 */
public class Section {

    private final String name;
    private final String citycode;
    public boolean isExpanded;
    public List<Item> list = new ArrayList<Item>();

    public Section(String name, String citycode) {
        this.name = name;
        this.citycode = citycode;
    }

    public String getName() {
        return name;
    }

    public String getcitycode() {
        return citycode;
    }
}
