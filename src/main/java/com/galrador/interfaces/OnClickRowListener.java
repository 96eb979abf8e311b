/*
 * Single callback for a row tap, passing the row's item as an Object.
 */
package com.galrador.interfaces;

public interface OnClickRowListener {

    void onClickRow(Object object);

}
