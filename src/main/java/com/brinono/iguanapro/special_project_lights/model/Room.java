package com.brinono.iguanapro.special_project_lights.model;

import java.io.Serializable;
import java.util.List;

/**
 * One surveyed room: id is its position in the job, roomId its RoomType id. A null ceilings or
 * lights list means that step was not done yet; an empty one means there was nothing to count.
 */
public class Room implements Serializable {

    private static final long serialVersionUID = 1215633056787920916L;

    private int id;
    private int roomId;
    private String comments;
    private boolean visitCompleted;
    private List<String> photos;
    private List<Ceiling> ceilings;
    private List<Light> lights;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setVisitCompleted(boolean visitCompleted) {
        this.visitCompleted = visitCompleted;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<Ceiling> getCeilings() {
        return ceilings;
    }

    public void setCeilings(List<Ceiling> ceilings) {
        this.ceilings = ceilings;
    }

    public List<Light> getLights() {
        return lights;
    }

    public void setLights(List<Light> lights) {
        this.lights = lights;
    }

    /**
     * Total luminaires counted in the room, normal and double height together.
     */
    public int getLightsCount() {
        int count = 0;
        if (lights != null) {
            for (Light light : lights) {
                count += light.getLightCountNormalHeight() + light.getLightCountDoubleHeight();
            }
        }
        return count;
    }
}
