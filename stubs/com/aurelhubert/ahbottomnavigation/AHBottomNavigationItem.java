// Stands in for com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem (the served versions
// need the pre-androidx support library): one tab's title, icon and selected icon.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

    final String title;
    final int icon, selectedIcon;

    public AHBottomNavigationItem(String title, int icon, int selectedIcon) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }
}
