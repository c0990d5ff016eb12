package com.example.passengercar.sectionedexpandablegridlayout.adapters;

import com.example.passengercar.sectionedexpandablegridlayout.models.Item;

public interface ItemClickListener {

    void itemClicked(Item item);

    void itemClicked(Section section);
}
