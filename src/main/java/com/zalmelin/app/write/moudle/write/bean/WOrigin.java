/*
 * A slim id-and-name copy of an OriginBook; a null origin throws at construction.
 */
package com.zalmelin.app.write.moudle.write.bean;

import com.zalmelin.app.data.model.OriginBook;

public class WOrigin {

    private String id;
    private String name;

    public WOrigin(OriginBook origin) {
        this.id = origin.getId();
        this.name = origin.getName();
    }
}
