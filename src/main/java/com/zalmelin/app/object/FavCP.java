/*
 * Serializable bean pairing a CP with a column type, a name and an int isSelected flag; it only
 * stores values through getters and setters and gives the flag's values no meaning of its own.
 */
package com.zalmelin.app.object;

import com.zalmelin.app.data.model.CP;
import java.io.Serializable;

public class FavCP implements Serializable {
    private int isSelected;
    private String columnType;
    private CP cp;
    private String name;

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public CP getCp() {
        return cp;
    }

    public void setCp(CP cp) {
        this.cp = cp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
