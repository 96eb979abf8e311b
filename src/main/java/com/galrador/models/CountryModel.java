/*
 * Holds one country's prefix, code, name, flag URL and hint text, with isDefault and isSelected
 * flags. Serializable lets the whole object be passed between screens.
 */
package com.galrador.models;

import java.io.Serializable;

public class CountryModel implements Serializable {

    /**
     * The setter's parameter is named isDefault and assigned through this, because default is a
     * Java keyword and cannot be used as a parameter name.
     */
    private boolean isDefault;

    private String hintText;

    private String prefix;

    private String code;

    private String name;

    private String flagUrl;

    /**
     * Kept apart from isDefault: one marks the preset choice and this one marks the current pick.
     * Nothing here keeps the selection to a single country.
     */
    private boolean isSelected;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
