/*
 * Converts a CheckListResponse into the JSON object sent to the backend. The job id, creation time
 * and template id sit at the top level, and an answerIds object holds one entry per key of the
 * response's answer map. Each entry holds a type, a value array and a time. String and list
 * answers become type simple, holding their strings. JsonArray answers become type material, with
 * one code/text/quantity object per element. Nothing is cached, so each toBackendJson call
 * rebuilds the JSON from the response as it stands.
 */
package com.brinono.iguanapro.jobs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.checklist.model.Answer;
import com.brinono.iguanapro.checklist.model.CheckListResponse;
import com.brinono.iguanapro.checklist.model.MaterialUnitAnswer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class CheckListAnswersBackendModel {
  private final CheckListResponse checkListResponse;

  private static final String JOB_ID_KEY = "jobId";
  private static final String ID_CREATED_ON_KEY = "createdOn";
  private static final String ID_TEMPLATE_ID_KEY = "idTemplate";
  private static final String MAP_KEY = "answerIds";
  private static final String MAP_VALUE_KEY = "value";
  private static final String MAP_TYPE_KEY = "type";
  private static final String MAP_TIME_KEY = "time";
  private static final String MAP_TYPE_SIMPLE_VALUE = "simple";
  private static final String MAP_TYPE_MATERIAL_VALUE = "material";
  private static final String MAP_TYPE_MATERIAL_TEXT_KEY = "text";
  private static final String MAP_TYPE_MATERIAL_CODE_KEY = "code";
  private static final String MAP_TYPE_MATERIAL_QUANTITY_KEY = "quantity";

  CheckListAnswersBackendModel(CheckListResponse checkListResponse){
    this.checkListResponse = checkListResponse;
  }

  public JsonObject toBackendJson(){
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty(JOB_ID_KEY, checkListResponse.getJobId());
    jsonObject.addProperty(ID_CREATED_ON_KEY, checkListResponse.getCreatedOn());
    jsonObject.addProperty(ID_TEMPLATE_ID_KEY, checkListResponse.getIdTemplate());

    JsonObject answersMap = getAnswerIdsMap();
    jsonObject.add(MAP_KEY, answersMap);
    return jsonObject;
  }

  private JsonObject getAnswerIdsMap(){
    JsonObject mapValues = new JsonObject();

    Map<String,Answer> answersInMap = checkListResponse.getAnswersMap();
    Set<String> keys = answersInMap.keySet();
    // Keys are copied unchanged, so the output entries follow the map's own iteration order.
    for(String key : keys){
      Answer answer = answersInMap.get(key);
      JsonObject answerJson = createAnswerIdElement(answer.getAnswer());
      // The time is added after the element is built, so even the empty object returned for an
      // unknown answer type still gets a time.
      answerJson.addProperty(MAP_TIME_KEY, answer.getTimestamp());
      mapValues.add(key, answerJson);
    }
    return mapValues;
  }

  /**
   * A single String is wrapped in a one-item list so it serialises like a list answer; for example
   * "yes" becomes {"type":"simple","value":["yes"]}. Any other type, including null, yields an
   * empty object.
   */
  private JsonObject createAnswerIdElement(Object answer){
    if(answer instanceof  String){
      ArrayList<String> stringArrayList = new ArrayList<>();
      stringArrayList.add((String)answer);
      return mapArrayListRootElement(stringArrayList);
    } else if(answer instanceof  ArrayList){
      // The cast is unchecked. A list element that is not a String only fails later, with a
      // ClassCastException in the loop of mapArrayListValues.
      return mapArrayListRootElement((ArrayList<String>) answer);
    } else if(answer instanceof JsonArray){
      return mapJsonArrayRootElement((JsonArray)answer);
    }
    return new JsonObject();

  }

  private JsonObject mapArrayListRootElement(ArrayList<String> answers){
    JsonObject elementJson = new JsonObject();
    elementJson.addProperty(MAP_TYPE_KEY, MAP_TYPE_SIMPLE_VALUE);
    JsonArray simpleValuesJson = mapArrayListValues(answers);
    elementJson.add(MAP_VALUE_KEY, simpleValuesJson);
    return elementJson;
  }

  private JsonArray mapArrayListValues(ArrayList<String> answersValues){
    JsonArray simpleValuesJson = new JsonArray();

    for(String answerValue : answersValues){
      simpleValuesJson.add(answerValue);
    }
    return simpleValuesJson;
  }

  private JsonObject mapJsonArrayRootElement(JsonArray answer){
    JsonObject elementJson = new JsonObject();
    elementJson.addProperty(MAP_TYPE_KEY, MAP_TYPE_MATERIAL_VALUE);
    JsonArray simpleValuesJson = mapJsonArray(answer);
    elementJson.add(MAP_VALUE_KEY, simpleValuesJson);
    return elementJson;

  }

  private JsonArray mapJsonArray(JsonArray answer){
    JsonArray valuesJson = new JsonArray();

    for(JsonElement jsonElement : answer){
      // Each element must be a JSON object; any other element throws a ClassCastException and
      // aborts the whole conversion.
      JsonObject jsonObject = (JsonObject)jsonElement;
      MaterialUnitAnswer materialUnitObject = new MaterialUnitAnswer(jsonObject);
      JsonObject materialUnitJson = mapMaterialAnswer(materialUnitObject);
      valuesJson.add(materialUnitJson);
    }

    return valuesJson;
  }

  private JsonObject mapMaterialAnswer(MaterialUnitAnswer materialUnitAnswer){
    JsonObject materialUnitAnswerJson = new JsonObject();
    materialUnitAnswerJson.addProperty(MAP_TYPE_MATERIAL_CODE_KEY, materialUnitAnswer.getCode());
    // The text field is filled from the material's getType() value.
    materialUnitAnswerJson.addProperty(MAP_TYPE_MATERIAL_TEXT_KEY, materialUnitAnswer.getType());
    // The quantity is parsed from its string form into a JSON number, so "2.5" becomes 2.5. A null
    // or non-numeric quantity throws, and toBackendJson fails with it.
    materialUnitAnswerJson.addProperty(MAP_TYPE_MATERIAL_QUANTITY_KEY, Double.parseDouble(materialUnitAnswer.getQuantity()));
    return materialUnitAnswerJson;
  }

}
