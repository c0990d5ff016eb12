package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 图标在上、文字在下的单选按钮，不放在 RadioGroup 里，由界面自己清除其他选项
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
