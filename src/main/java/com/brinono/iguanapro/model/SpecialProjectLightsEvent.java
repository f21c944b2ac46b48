/*
 * Wraps a single event as a raw JSON string with an optional numeric id.
 */
package com.brinono.iguanapro.model;

public class SpecialProjectLightsEvent extends BaseModel {

    /**
     * Boxed, so it stays null until setId is called. Because setId takes a primitive, it cannot
     * set the id back to null.
     */
    protected Long id;

    private String jsonEvent;

    public SpecialProjectLightsEvent(String event){
        jsonEvent = event;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJsonEvent() {
        return jsonEvent;
    }

    public void setJsonEvent(String jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

}
