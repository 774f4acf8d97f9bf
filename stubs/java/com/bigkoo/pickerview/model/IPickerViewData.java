// Stand-in for Android-PickerView's IPickerViewData (com.bigkoo, served by no registry): an
// options item that gives its own wheel text. Other items show String.valueOf(item).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
