/*
 * Room entity keeping one checklist event as raw JSON text; the boxed id stays null until set,
 * which lets Room generate the key on insert.
 */
package com.brinono.iguanapro.checklist.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CheckListEvent {
    @PrimaryKey(autoGenerate = true)
    private Long id;

    private String jsonEvent;

    public CheckListEvent(String jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

    public Long getId() {
        return id;
    }

    public String getJsonEvent() {
        return jsonEvent;
    }

    public void setId(@NonNull long id) {
        this.id = id;
    }
}
