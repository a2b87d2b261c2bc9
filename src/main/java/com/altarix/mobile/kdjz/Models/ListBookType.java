package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 账本类型: a book's list_type is the uuid of one of these.
 */
@Table(name = "list_book_type")
public class ListBookType extends ModelBase {

    @Column(column = "type_name")
    private String typeName = "";

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
