/*
 * Holds one stored history entry. The item's class name is kept beside its JSON because the JSON
 * alone does not say which item class it belongs to.
 */
package ru.yandex.searchlib.search;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * One stored history entry: the item's class name, its JSON and the time it was added.
 */
public class HistoryRecord {

    @JsonProperty
    private String className;

    @JsonProperty
    private String json;

    @JsonProperty
    private Date date;

    /**
     * A no-argument constructor for JSON deserialization.
     */
    public HistoryRecord() {
    }

    public HistoryRecord(String className, String json, Date date) {
        this.className = className;
        this.json = json;
        this.date = date;
    }

    public String getClassName() {
        return className;
    }

    public String getJson() {
        return json;
    }

    public Date getDate() {
        return date;
    }
}
