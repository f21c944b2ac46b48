/*
 * Holds one submitted checklist as a Room row keyed by idTemplate, with its job id, a creation
 * time and a map from question id to Answer, and converts it to and from a JSON object. Each entry
 * in the JSON map array carries an id, a type naming a MapTypes constant, an optional timestamp
 * and a value; fromJson fills answersMap from those entries and toJson writes the same keys back.
 */
package com.brinono.iguanapro.checklist.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.model.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Entity
public class CheckListResponse extends BaseModel {
    /**
     * JSON keys shared by fromJson and toJson, so a change here alters both the read and the
     * written format.
     */
    private static final String JOB_ID_KEY = "jobId";
    private static final String CREATED_ON_KEY = "createdOn";
    private static final String ID_TEMPLATE_ID_KEY = "idTemplate";
    private static final String MAP_KEY = "map";
    private static final String MAP_ID_KEY = "id";
    private static final String MAP_TIMESTAMP_KEY = "timestamp";
    private static final String MAP_TYPE_KEY = "type";
    private static final String MAP_VALUE_KEY = "value";

    /**
     * Constant names double as the type strings in the JSON, so renaming one stops stored data of
     * that type from matching.
     */
    private enum MapTypes {
        String, StringArray, JsonArray
    }

    @PrimaryKey
    @NonNull
    private String idTemplate;

    private String jobId;

    private long createdOn;

    private HashMap<String, Answer> answersMap = new HashMap<>();

    public CheckListResponse() {
        //do nothing
    }

    /**
     * Throws NullPointerException if jobId or idTemplate is missing, since get() then returns null
     * and getAsString is called on it.
     */
    public CheckListResponse(JsonObject jsonObject) {
        fromJson(jsonObject);
    }

    public String getIdTemplate() {
        return idTemplate;
    }

    public void setIdTemplate(String idTemplate) {
        this.idTemplate = idTemplate;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    @Ignore
    public Map<String, Answer> getAnswersMap() {
        return answersMap;
    }

    private void fromJson(JsonObject checkListRespJson) {

        this.jobId = checkListRespJson.get(JOB_ID_KEY).getAsString();
        // A missing createdOn is replaced by the current time in milliseconds, so a parsed object
        // always has a creation time.
        if (checkListRespJson.has(CREATED_ON_KEY)) {
            this.createdOn = checkListRespJson.get(CREATED_ON_KEY).getAsLong();
        } else {
            this.createdOn = new Date().getTime();
        }
        this.idTemplate = checkListRespJson.get(ID_TEMPLATE_ID_KEY).getAsString();
        // A missing map key yields null here and the loop throws NullPointerException; an element
        // that is not an object fails the cast with ClassCastException.
        JsonArray mapJsonArray = checkListRespJson.getAsJsonArray(MAP_KEY);
        for (JsonElement aMapJsonArray : mapJsonArray) {
            JsonObject answerJsonObject = (JsonObject) aMapJsonArray;

            String questionId = answerJsonObject.get(MAP_ID_KEY).getAsString();
            String type = answerJsonObject.get(MAP_TYPE_KEY).getAsString();
            // The timestamp stays null when it is absent or JSON null, and that null is passed
            // into the Answer.
            Long timestamp = null;
            if(answerJsonObject.has(MAP_TIMESTAMP_KEY)
                    && !answerJsonObject.get(MAP_TIMESTAMP_KEY).isJsonNull()){
                timestamp = answerJsonObject.get(MAP_TIMESTAMP_KEY).getAsLong();
            }

            // Type strings match case-sensitively; an entry with an unknown type is skipped
            // without error, and a repeated question id keeps the last entry. Example: id q1, type
            // StringArray, value [a, b] stores q1 as an Answer holding the list [a, b].
            if (MapTypes.String.name().equals(type)) {
                Answer<String> answer = new Answer<>(answerJsonObject.get(MAP_VALUE_KEY).getAsString(), timestamp);
                answersMap.put(questionId, answer);
            }
            if (MapTypes.StringArray.name().equals(type)) {
                Answer<ArrayList<String>> answer = new Answer<>(convertToStringArray(answerJsonObject.get(MAP_VALUE_KEY).getAsJsonArray()), timestamp);
                answersMap.put(questionId, answer);
            }
            if (MapTypes.JsonArray.name().equals(type)) {
                Answer<JsonArray> answer = new Answer<>(answerJsonObject.get(MAP_VALUE_KEY).getAsJsonArray(), timestamp);
                answersMap.put(questionId, answer);
            }
        }
    }

    /**
     * Each element is read with getAsString, so numbers become text as well; for example [1, x]
     * gives the strings 1 and x.
     */
    private ArrayList<String> convertToStringArray(JsonArray jsonArray) {
        ArrayList<String> stringArray = new ArrayList<>();


        for (JsonElement strJson : jsonArray) {
            stringArray.add(strJson.getAsString());
        }

        return stringArray;
    }

    public JsonObject toJson() {
        JsonObject checkListRespJson = new JsonObject();

        checkListRespJson.addProperty(JOB_ID_KEY, this.jobId);
        checkListRespJson.addProperty(CREATED_ON_KEY, this.createdOn);
        checkListRespJson.addProperty(ID_TEMPLATE_ID_KEY, this.idTemplate);
        checkListRespJson.add(MAP_KEY, getJsonMap());

        return checkListRespJson;
    }

    /**
     * Entries come out in HashMap iteration order, which is unspecified, so the array order can
     * differ from the order the entries were read in.
     */
    private JsonArray getJsonMap() {
        JsonArray mapJsonArray = new JsonArray();
        for (String key : answersMap.keySet()) {
            mapJsonArray.add(getJsonMapElement(key, answersMap.get(key)));
        }

        return mapJsonArray;
    }

    /**
     * The value's runtime class picks the type tag: String, any ArrayList, or JsonArray. An Answer
     * holding any other type is written with only id and timestamp.
     */
    private JsonObject getJsonMapElement(String key, Answer<?> answer) {
        JsonObject element = new JsonObject();
        element.addProperty(MAP_ID_KEY, key);
        element.addProperty(MAP_TIMESTAMP_KEY, answer.getTimestamp());

        if (answer.getAnswer() instanceof String) {
            element.addProperty(MAP_TYPE_KEY, MapTypes.String.name());
            element.addProperty(MAP_VALUE_KEY, (String) answer.getAnswer());
        }
        if (answer.getAnswer() instanceof ArrayList) {
            element.addProperty(MAP_TYPE_KEY, MapTypes.StringArray.name());
            element.add(MAP_VALUE_KEY, mapArrayList((ArrayList<String>) answer.getAnswer()));
        }
        if (answer.getAnswer() instanceof JsonArray) {
            element.addProperty(MAP_TYPE_KEY, MapTypes.JsonArray.name());
            element.add(MAP_VALUE_KEY, (JsonArray) answer.getAnswer());
        }


        return element;
    }

    private JsonArray mapArrayList(ArrayList<String> answer) {
        JsonArray jsonValues = new JsonArray();
        for (String str : answer) {
            jsonValues.add(str);
        }

        return jsonValues;
    }
}
