/*
 * Keeps a material unit answer as code, type and quantity strings, and turns it into a Gson
 * JsonObject and back using the keys in the companion object.
 */
package com.brinono.iguanapro.checklist.model

import com.google.gson.JsonObject

import java.io.Serializable

class MaterialUnitAnswer : Serializable{
    companion object{
        const val codeKey = "code"
        const val typeKey = "type"
        const val quantityKey = "quantity"
    }

    var code: String? = null
    var type: String? = null
    var quantity: String? = null

    constructor(code: String, type: String, quantity: String){
        this.code = code
        this.type = type
        this.quantity = quantity
    }

    constructor(jsonObject: JsonObject){
        // The object must hold all three keys; for a missing key, get gives null and reading
        // asString from it fails.
        type = jsonObject.get(typeKey).asString
        quantity = jsonObject.get(quantityKey).asString
        code = jsonObject.get(codeKey).asString
    }

    fun toJson() : JsonObject {
        val json = JsonObject()
        json.addProperty(codeKey, code)
        json.addProperty(typeKey, type)
        json.addProperty(quantityKey, quantity)
        return json
    }

    override fun toString(): String {
        // Falls back to the default Object text when code is null.
        return if(code != null) {
            code!!
        } else {
            super.toString()
        }
    }

    /**
     * This returns true only when all three fields are non-null and equal, so two answers that
     * both have a null code are not equal.
     */
    fun equals(obj: MaterialUnitAnswer) : Boolean {
        return code != null &&
                code == obj.code &&
                type != null &&
                type == obj.type &&
                quantity != null &&
                quantity == obj.quantity
    }
}
