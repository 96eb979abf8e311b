/*
 * Single callback with no arguments and no result, run by a handler.
 */
package com.galrador.interfaces;

public interface OnHandlerListener {

    void handlerAction();

}
