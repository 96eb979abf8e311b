// Stands in for com.kroegerama.imgpicker.ButtonType (not served): how the picker offers a source.
package com.kroegerama.imgpicker;

public enum ButtonType {
    None, Button
}
