/*
 * An xUtils table entity: each @Column field maps to the named column of the ContactInfo table,
 * and the getters and setters are plain field access.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A phone contact with the theme assigned to it, stored in resourcedb.db under the contact's id.
 */
@Table(name = "ContactInfo")
public class ContactInfo {
    /**
     * Not generated: the caller must set the contact's id before saving, and it serves as the
     * primary key.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    /**
     * Column names differ from field names (name is themtname, number is num), so hand-written
     * queries must use the column names.
     */
    @Column(name = "themtname")
    private String name;
    @Column(name = "num")
    private String number;
    @Column(name = "path")
    private String path;
    @Column(name = "type")
    private int type;
    @Column(name = "iconid")
    private int iconId;
    /**
     * The contact's initial letter, "#" for names that do not start with A-Z.
     */
    @Column(name = "label")
    private String label;
    /**
     * The name of the theme assigned to the contact.
     */
    @Column(name = "note")
    private String note;
    private long time;
    public boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getTime() {
        return time;
    }
}
