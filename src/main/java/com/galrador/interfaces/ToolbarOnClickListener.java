/*
 * Separate callbacks for the toolbar's start and end actions, so a screen implements only the one
 * it needs.
 */
package com.galrador.interfaces;

public interface ToolbarOnClickListener {

    interface ActionStartClickListener {

        void toolbarOnActionStartClick();

    }

    interface ActionEndClickListener {

        void toolbarOnActionEndClick();

    }

}
