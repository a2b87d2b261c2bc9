package com.altarix.mobile.kdjz.Models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Base of every mapped table. id is the local auto-increment key (xUtils takes the field named
 * id); uuid names the row on every device and on the server. Serializable with all its fields,
 * so a model passed in an Intent arrives whole.
 */
public abstract class ModelBase implements Serializable {

    public int id;

    @Expose
    @SerializedName("uuid")
    @Column(column = "uuid")
    public long uuid = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    /**
     * Reads every instance field of aObj, its superclasses' included, by name. Fields holding
     * null are logged.
     */
    public static HashMap<String, Object> getAllField(Object aObj) throws IllegalAccessException {
        HashMap<String, Object> values = new HashMap<>();
        for (Class<?> c = aObj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || values.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(aObj);
                if (value == null) {
                    Log.w("ModelBase", aObj.getClass().getSimpleName() + "." + field.getName() + " is null");
                }
                values.put(field.getName(), value);
            }
        }
        return values;
    }
}
