package com.bradatix.callerscreen.colorcallflash.callflashthemes.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "MainConstant")
public class FlashTheme implements Serializable {
    private String category;
    @Column(name = "iconid")
    private int iconId;
    @Column(name = "id", property = "NOT NULL", isId = true, autoGen = true)
    private int id;
    @Column(name = "isdefault")
    private boolean isDefault;
    @Column(name = "isselect")
    private boolean selected;
    @Column(name = "name")
    private String name;
    @Column(name = "path")
    private String path;
    @Column(name = "phone")
    private String phone;
    private String subtitle;
    private String tag;
    @Column(name = "time")
    private long time;
    @Column(name = "type")
    private int type;

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDefault(boolean aDefault) {
        this.isDefault = aDefault;
    }

    public String getCategory() {
        return this.category;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTag() {
        return this.tag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIconId() {
        return this.iconId;
    }

    public String getPhone() {
        return this.phone;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public String getPath() {
        return this.path;
    }

    public boolean hasPath() {
        return this.path != null && !"1.0".equals(this.path);
    }

    /**
     * The output begins with the table name. It leaves out category, subtitle, tag and time.
     */
    public String toString() {
        return "MainConstant{id=" + this.id + ", name='" + this.name + '\'' + ", type=" + this.type + ", path='" + this.path + '\'' + ", iconid=" + this.iconId + ", isselect=" + this.selected + ", phone='" + this.phone + '\'' + ", isdefault=" + this.isDefault + '}';
    }
}
