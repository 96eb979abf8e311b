/*
 * Groups two row-tap callbacks: one takes one Object, the other takes varargs.
 */
package com.galrador.interfaces;

public interface OnClickRowListeners {

    interface OnClickRowListener {

        void onClickRow(Object object);

    }

    interface OnClickRowMultipleListener {

        void onClickRow(Object... objects);

    }

}
