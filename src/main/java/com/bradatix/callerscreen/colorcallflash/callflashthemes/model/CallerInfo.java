/*
 * Holds one contact's details: id, name, number, label, a head string, a sort key and a
 * PinyinResult. selected is a public Boolean that starts as false. It has setters for all fields
 * but getters only for id, name, number and label.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.model;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.utils.PinyinResult;

public class CallerInfo {
    private PinyinResult extra;
    private String head;
    private int id;
    private String label;
    private String name;
    public Boolean selected = false;
    private String number;
    private String sortKey;

    public String getLabel() {
        return this.label;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExtra(PinyinResult extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getId() {
        return this.id;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Leaves out label, extra and selected. The output begins with "ClassCon".
     */
    public String toString() {
        return "ClassCon{id=" + this.id + ", name='" + this.name + '\'' + ", number='" + this.number + '\'' + ", head='" + this.head + '\'' + ", sortKey='" + this.sortKey + '\'' + '}';
    }
}
