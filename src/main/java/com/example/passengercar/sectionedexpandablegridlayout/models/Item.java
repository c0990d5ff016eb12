package com.example.passengercar.sectionedexpandablegridlayout.models;

/**
 * 一个地区：名称和地区编码
 */
public class Item {

    private final String name;
    private final String id;

    public Item(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
