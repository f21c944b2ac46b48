/*
 * Holds a project code and a lights template string behind getters only; no code in this class
 * assigns either field.
 */
package com.brinono.iguanapro.special_project_lights.model;

import com.brinono.iguanapro.model.BaseModel;

public class ExtraInfoData extends BaseModel{

    private String projectCode;
    private String projectLightsTemplate;

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectLightsTemplate() {
        return projectLightsTemplate;
    }


}
