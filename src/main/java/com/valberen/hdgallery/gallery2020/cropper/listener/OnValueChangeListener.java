package com.valberen.hdgallery.gallery2020.cropper.listener;

/**
 * Told by ActualNumberPicker each time its value changes.
 */
public interface OnValueChangeListener {
    void onValueChanged(int oldValue, int newValue);
}
