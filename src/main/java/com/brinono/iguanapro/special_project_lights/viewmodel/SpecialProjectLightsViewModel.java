/*
 * Keeps the in-progress lights survey for one visit: a SpecialProjectLightsJob with rooms, each
 * holding lights, ceilings, photos and comments, stored in
 * IncompleteSpecialProjectLightsJobRepository under the visit id. onCreate and then startViewModel
 * must run before anything else; startViewModel loads or creates the job. Almost every mutator
 * changes the current room in place, re-sets currentRoom and calls syncToRepository. That writes
 * the room back into the list at currentRoomId, stores the whole map, and through updateData
 * reloads the job and republishes rooms, roomState, currentRoom and addCountOther. "Other" lights
 * are those whose type id lies in the range starting at OTROS_ANSES and spanning
 * CANT_ANSES_OTHER_LIGHTS ids, addressed by their order within the room's light list.
 */
package com.brinono.iguanapro.special_project_lights.viewmodel;

import com.telmetia.android.core.repository.RepositoryProvider;
import com.telmetia.android.core.updateable.Updateable;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.uicommons.uistate.State;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.jobs.InternalUseSenderJob;
import com.brinono.iguanapro.jobs.SendSpecialProjectLightsEventJob;
import com.brinono.iguanapro.special_project_lights.model.Ceiling;
import com.brinono.iguanapro.special_project_lights.model.CeilingType;
import com.brinono.iguanapro.special_project_lights.model.IncompleteSpecialProjectLightJobs;
import com.brinono.iguanapro.special_project_lights.model.Light;
import com.brinono.iguanapro.special_project_lights.model.LightType;
import com.brinono.iguanapro.special_project_lights.model.Room;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;
import com.brinono.iguanapro.special_project_lights.repository.IncompleteSpecialProjectLightsJobRepository;
import com.brinono.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.telmetia.android.core.util.ListUtils.isNullOrEmpty;

public class SpecialProjectLightsViewModel extends AbstractViewModel {

    /**
     * The key under which this job is read from and written to the repository map.
     */
    private long visitId;
    private Updateable<List<Room>> rooms;
    private Updateable<State> roomState;
    private Updateable<Room> currentRoom;
    /**
     * True while the current room has fewer than 10 other lights; it is recomputed in updateData.
     */
    private Updateable<Boolean> addCountOther;

    /**
     * Index into the job's room list for the room being edited; -1 means none. syncToRepository
     * uses it as a list index, and getCurrent stores the selected room's list position here.
     */
    private int currentRoomId = -1;

    private SpecialProjectLightsJob specialProjectLightsJob;

    @Override
    public void onCreate() {
        super.onCreate();
        // The observable holders exist only after onCreate, and every other method dereferences
        // them.
        this.rooms = new Updateable<>();
        this.roomState = new Updateable<>();
        this.currentRoom = new Updateable<>();
        this.addCountOther = new Updateable<>();
    }

    public void startViewModel(long jobId, long visitId, String projectCode) {
        this.visitId = visitId;
        IncompleteSpecialProjectLightJobs incompleteJobs = RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).get();
        // Resumes the unfinished job saved for this visit if there is one, otherwise starts a new
        // one.
        this.specialProjectLightsJob = incompleteJobs.getSpecialProjectLightJobs().get(visitId);
        if(specialProjectLightsJob == null) {
            this.specialProjectLightsJob = new SpecialProjectLightsJob();
        }
        specialProjectLightsJob.setJobId(jobId);
        specialProjectLightsJob.setVisitId(visitId);
        specialProjectLightsJob.setProjectCode(projectCode);
        // Stores the job at once so the updateData call at the end of syncToRepository finds it
        // under visitId.
        syncToRepository();
    }

    public void updateData() {
        IncompleteSpecialProjectLightJobs incompleteJobs = RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).get();
        // Reloads the job from the repository, so the in-memory job always follows what was last
        // stored.
        this.specialProjectLightsJob = incompleteJobs.getSpecialProjectLightJobs().get(visitId);
        rooms.set(specialProjectLightsJob.getRooms());
        // The bounds check skips a stale index, so currentRoom keeps its previous value instead of
        // failing.
        if(currentRoomId >= 0 && specialProjectLightsJob.getRooms().size() > currentRoomId) {
            currentRoom.set(specialProjectLightsJob.getRooms().get(currentRoomId));
        }

        roomState.set(isNullOrEmpty(specialProjectLightsJob.getRooms()) ? State.BLANK : State.IDEAL);
        if(currentRoom.get() != null && currentRoom.get().getLights() != null) {
            // With 9 other lights this publishes true, and with 10 it publishes false.
            addCountOther.set(countOtherLights(currentRoom.get().getLights()) < 10);
        }
    }

    public int getOtherLightCount() {
        if(currentRoom.get() == null || isNullOrEmpty(currentRoom.get().getLights())) {
            return 0;
        }
        return countOtherLights(currentRoom.get().getLights());
    }

    public Light getOtherLightByPos(int pos) {
        if(currentRoom.get() == null || isNullOrEmpty(currentRoom.get().getLights())) {
            return null;
        }
        // Collects other lights in list order, and pos indexes this filtered list rather than the
        // type id offset. Example: with others at OTROS_ANSES+0 and OTROS_ANSES+2, pos 1 returns
        // the second one.
        List<Light> otherLights = new ArrayList<>();
        for(Light light : currentRoom.get().getLights()) {
            if (light.getLightTypeId() >= LightType.OTROS_ANSES.getId() &&
                    light.getLightTypeId() < LightType.OTROS_ANSES.getId() + LightType.CANT_ANSES_OTHER_LIGHTS) {
                otherLights.add(light);
            }
        }
        if(otherLights.size() > pos) {
            return otherLights.get(pos);
        }
        return null;
    }

    private int countOtherLights(List<Light> lightList) {
        int count = 0;
        for(Light light : lightList) {
            if (light.getLightTypeId() >= LightType.OTROS_ANSES.getId() &&
                    light.getLightTypeId() < LightType.OTROS_ANSES.getId() + LightType.CANT_ANSES_OTHER_LIGHTS) {
                count++;
            }
        }
        return count;
    }

    public void requestDeleteRoom(Room room) {
        // The index is taken before removal so currentRoomId can follow the shift. With current
        // index 3, removing index 1 moves it to 2; removing index 3 clears it to -1. Otherwise
        // syncToRepository would write the current room into the wrong slot.
        int removedIndex = specialProjectLightsJob.getRooms().indexOf(room);
        specialProjectLightsJob.getRooms().remove(room);
        if(removedIndex >= 0 && removedIndex == currentRoomId) {
            this.currentRoomId = -1;
        } else if(removedIndex >= 0 && removedIndex < currentRoomId) {
            this.currentRoomId--;
        }
        syncToRepository();
    }

    public Updateable<List<Room>> getRooms() {
        // Reading rooms also refreshes from the repository and writes the current room back.
        updateData();
        syncToRepository();
        return rooms;
    }

    public Updateable<Boolean> getAddCountOther() {
        return addCountOther;
    }

    public Updateable<State> getRoomState() {
        syncToRepository();
        return roomState;
    }

    public Updateable<Room> getCurrent(int pos) {
        IncompleteSpecialProjectLightJobs incompleteJobs = RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).get();
        this.specialProjectLightsJob = incompleteJobs.getSpecialProjectLightJobs().get(visitId);
        // pos is a Room id, as used by getRoomById, not a list index; a negative value leaves
        // currentRoom unchanged but sets currentRoomId to -1.
        if(pos >= 0) {
            currentRoom.set(getRoomById(pos));
        }
        // The id is turned into the room's list index, which is what syncToRepository needs.
        this.currentRoomId = pos >= 0 ? specialProjectLightsJob.getRooms().indexOf(currentRoom.get()) : pos;
        syncToRepository();
        return currentRoom;
    }

    /**
     * Takes a Room id and returns that room's type id; the room must exist.
     */
    public int getRoomTypeSelected(int roomId) {
        return getRoomById(roomId).getRoomId();
    }


    public void addNewRoom(int roomTypeId) {
        Room newRoom = new Room();
        if(specialProjectLightsJob.getRooms() == null) {
            specialProjectLightsJob.setRooms(new ArrayList<>());
        }
        // The new room's id is one more than the highest existing id, so ids stay unique after
        // deletions. It becomes the current room.
        this.currentRoomId = specialProjectLightsJob.getRooms().size();
        // With room ids 0 and 2 left after a deletion, newId becomes 3; with no rooms it stays 0.
        int newId = 0;
        for (Room room : specialProjectLightsJob.getRooms()) {
            newId = Math.max(newId, room.getId() + 1);
        }
        newRoom.setId(newId);
        newRoom.setRoomId(roomTypeId);
        specialProjectLightsJob.getRooms().add(newRoom);
        currentRoom.set(newRoom);
        syncToRepository();
    }

    public void changeRoomTypeId(int id, int roomTypeId) {
        getRoomById(id).setRoomId(roomTypeId);
        currentRoom.set(getRoomById(id));
        syncToRepository();
    }

    private void syncToRepository() {
        if(this.currentRoomId >= 0) {
            // Writes the in-memory current room into its slot. This is why currentRoomId must
            // always be the room's true list index.
            specialProjectLightsJob.getRooms().set(currentRoomId, currentRoom.get());
        }
        IncompleteSpecialProjectLightJobs incompleteJobs = RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).get();
        incompleteJobs.getSpecialProjectLightJobs().put(specialProjectLightsJob.getVisitId(), specialProjectLightsJob);
        RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).store(incompleteJobs);
        updateData();
    }

    public void setNoLights() {
        currentRoom.get().setLights(new ArrayList<>());
        // The room was changed in place, so the same object is set again on currentRoom after the
        // edit.
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public Light getLightByTypeId(int lightTypeId) {
        List<Light> lightList = currentRoom.get().getLights();
        if(isNullOrEmpty(lightList)) {
            return null;
        }
        for(Light light : lightList) {
            // Returns the first light with that exact type id, or null if none matches.
            if(light.getLightTypeId() == lightTypeId) {
                return light;
            }
        }
        return null;
    }

    /**
     * If either count is positive, the light for lightTypeId is created or updated. If both counts
     * are zero or less, the light is removed.
     */
    public void setLightNoOthers(int lightTypeId, int normalHeightCount, int doubleHeightCount) {
        if (currentRoom.get().getLights() == null) {
            currentRoom.get().setLights(new ArrayList<>());
        }
        Light light = getLightByTypeId(lightTypeId);
        if (normalHeightCount > 0 || doubleHeightCount > 0) {
            if(light == null) {
                light = new Light();
                light.setLightTypeId(lightTypeId);
                currentRoom.get().getLights().add(light);
            }
            light.setLightCountNormalHeight(normalHeightCount);
            light.setLightCountDoubleHeight(doubleHeightCount);
        } else {
            if (light != null) {
                currentRoom.get().getLights().remove(light);
            }
        }
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void setLightOthers(int pos, int normalHeightCount, int doubleHeightCount) {
        if (currentRoom.get().getLights() == null) {
            currentRoom.get().setLights(new ArrayList<>());
        }
        // A pos with no existing other light creates one of type OTROS_ANSES+pos. Example: with
        // two others present, pos 2 creates OTROS_ANSES+2.
        Light lightOther = getOtherLightByPos(pos);
        if(lightOther == null) {
            lightOther = new Light();
            lightOther.setLightTypeId(LightType.OTROS_ANSES.getId() + pos);
            currentRoom.get().getLights().add(lightOther);
        }
        lightOther.setLightCountNormalHeight(normalHeightCount);
        lightOther.setLightCountDoubleHeight(doubleHeightCount);
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public boolean canFinishCountingOthers() {
        if(currentRoom.get() == null || isNullOrEmpty(currentRoom.get().getLights())) {
            return true;
        }
        boolean result = true;
        for(Light light : currentRoom.get().getLights()) {
            // A light with no positive count needs no photos, so it does not block finishing.
            boolean complete = light.getLightCountNormalHeight() <= 0 && light.getLightCountDoubleHeight() <= 0;
            // Finishing is refused while any other light with a positive count has no photos. For
            // example, 3 normal-height lights and an empty photo list give false.
            if (light.getLightTypeId() >= LightType.OTROS_ANSES.getId() &&
                    light.getLightTypeId() < LightType.OTROS_ANSES.getId() + LightType.CANT_ANSES_OTHER_LIGHTS
                    && !complete && isNullOrEmpty(light.getPhotos())) {
                result = false;
            }
        }
        return result;
    }

    public void requestDoneOthersLight() {
        if(currentRoom.get() == null || isNullOrEmpty(currentRoom.get().getLights())) {
            return;
        }
        Iterator<Light> iter = currentRoom.get().getLights().listIterator();
        while(iter.hasNext()){
            Light light = iter.next();
            // Only other lights with both counts exactly zero are dropped, and renumbering then
            // closes the gaps they leave.
            if (light.getLightTypeId() >= LightType.OTROS_ANSES.getId() &&
                    light.getLightTypeId() < LightType.OTROS_ANSES.getId() + LightType.CANT_ANSES_OTHER_LIGHTS
                    && light.getLightCountDoubleHeight() == 0 && light.getLightCountNormalHeight() == 0) {
                iter.remove();
            }
        }
        // Renumbering keeps type ids in step with their positions, so OTROS_ANSES+pos addresses
        // the right light again.
        reorderOtherLights();
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void addOtherLight(int pos) {
        if (currentRoom.get().getLights() == null) {
            currentRoom.get().setLights(new ArrayList<>());
        }
        Light lightOther = getOtherLightByPos(pos);
        if(lightOther == null) {
            lightOther = new Light();
            lightOther.setLightTypeId(LightType.OTROS_ANSES.getId() + pos);
            currentRoom.get().getLights().add(lightOther);
        }
        // An existing light at this position is also reset to zero counts, not only a new one.
        lightOther.setLightCountNormalHeight(0);
        lightOther.setLightCountDoubleHeight(0);
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void setNoCeiling() {
        currentRoom.get().setCeilings(new ArrayList<>());
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void setAdditionalCommentForCurrentRoom(String comment) {
        currentRoom.get().setComments(comment);
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public String getAdditionalCommentForCurrentRoom() {
        return currentRoom.get().getComments();
    }

    public void setCompletedOnCurrentRoom(boolean value) {
        currentRoom.get().setVisitCompleted(value);
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void setCurrentRoomPhotos(List<String> photos) {
        currentRoom.get().setPhotos(photos);
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void addPhotoForOtherCeiling(int roomId, List<String> photos) {
        // roomId is a Room id looked up across the whole job, not a room type id.
        Ceiling ceiling = getCeilingByType(roomId, CeilingType.OTROS);
        if(ceiling != null) {
            ceiling.setPhotos(photos);
        }
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public Ceiling getOtherCeilingForCurrentRoom(int roomId) {
        return getCeilingByType(roomId, CeilingType.OTROS);
    }

    public Ceiling getCeilingByType(int roomId, CeilingType ceilingType) {
        Room room = getRoomById(roomId);
        List<Ceiling> ceilingList = room.getCeilings();
        if(isNullOrEmpty(ceilingList)) {
            return null;
        }
        for(Ceiling ceiling : ceilingList) {
            // Compares the ceiling's type resolved through CeilingType.getById with the requested
            // type, and returns the first match.
            if(CeilingType.getById(ceiling.getCeilingTypeId()).equals(ceilingType)) {
                return ceiling;
            }
        }
        return null;
    }

    public void addCeiling(int roomId, CeilingType ceilingType) {
        Room room = getRoomById(roomId);
        if(room.getCeilings() == null) {
            room.setCeilings(new ArrayList<>());
        }
        List<Ceiling> ceilingList = room.getCeilings();
        Ceiling ceiling = new Ceiling();
        // Nothing checks whether this type is already present, so repeated calls add duplicates;
        // removeCeiling removes every ceiling of the type together.
        ceiling.setCeilingTypeId(ceilingType.getId());
        ceilingList.add(ceiling);
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void removeCeiling(int roomId, CeilingType ceilingType) {
        Room room = getRoomById(roomId);
        if(room.getCeilings() == null) {
            return;
        }
        Iterator<Ceiling> iter = room.getCeilings().listIterator();
        while(iter.hasNext()){
            Ceiling ceiling = iter.next();
            if (ceiling.getCeilingTypeId() == ceilingType.getId()) {
                iter.remove();
            }
        }
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    public void removeOtherLightByPos(int pos) {
        if(currentRoom.get().getLights() == null) {
            return;
        }
        Light lightToRemove = getOtherLightByPos(pos);
        if(lightToRemove != null) {
            currentRoom.get().getLights().remove(lightToRemove);
        }
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    private List<Light> getOtherLights() {
        List<Light> otherList = new ArrayList<>();
        for(Light light : currentRoom.get().getLights()) {
            if (light.getLightTypeId() >= LightType.OTROS_ANSES.getId() &&
                    light.getLightTypeId() < LightType.OTROS_ANSES.getId() + LightType.CANT_ANSES_OTHER_LIGHTS) {
                otherList.add(light);
            }
        }
        return otherList;
    }

    // Renumbers the remaining "other" lights consecutively from OTROS_ANSES
    private void reorderOtherLights() {
        List<Light> otherLights = getOtherLights();
        // Removing and re-adding moves all other lights to the end of the room's list. Example:
        // OTROS_ANSES+0 and OTROS_ANSES+2 become OTROS_ANSES+0 and OTROS_ANSES+1.
        currentRoom.get().getLights().removeAll(otherLights);
        if(!otherLights.isEmpty()) {
            int idLast = LightType.OTROS_ANSES.getId();
            for(Light light : otherLights) {
                light.setLightTypeId(idLast);
                idLast++;
            }
            currentRoom.get().getLights().addAll(otherLights);
        }
    }

    public void setPhotosOfOthersLight(int pos, List<String> items) {
        // pos must address an existing other light, because the result is used without a null
        // check.
        Light lightToChange = getOtherLightByPos(pos);
        lightToChange.setPhotos(items);
        currentRoom.set(currentRoom.get());
        syncToRepository();
    }

    /**
     * Linear search by Room id; it returns null when no room has that id.
     */
    private Room getRoomById(int roomId) {
        for (Room room : specialProjectLightsJob.getRooms()) {
            if (room.getId() == roomId) {
                return room;
            }
        }
        return null;
    }

    public void sendBankBranch() {
        try {
            // The send job starts before the local copy is removed. If starting or storing throws,
            // the catch sends an internal notice and logs the error.
            SendSpecialProjectLightsEventJob.startNow(specialProjectLightsJob);
            IncompleteSpecialProjectLightJobs incompleteJobs = RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).get();
            incompleteJobs.getSpecialProjectLightJobs().remove(specialProjectLightsJob.getVisitId());
            RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).store(incompleteJobs);
        } catch (Exception e) {
            InternalUseSenderJob.startNow(InternalUseSenderJob.SPECIAL_LIGHTS_PROJECT_INCOMPLETE, "");
            TelmeTiaProApplication.getInstance().logEntriesLog("Sending Project Light Report : " + visitId + " Error: " + e.getMessage());
        } finally {
            TelmeTiaProApplication.getInstance().logEntriesLog("Set false IN_SPECIAL_PROJECT_LIGHTS_ACTIVITY_PROCESS property visitId: " + visitId);
            // The finally block clears the in-process preference whether the send succeeded or
            // failed.
            new PreferenceUtils().setBooleanPreference("in_special_project_lights_activity_process", false);
        }
    }
}
