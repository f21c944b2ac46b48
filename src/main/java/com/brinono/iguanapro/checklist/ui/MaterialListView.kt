/*
 * An answer view that keeps a list of MaterialListUnit rows for one question and stores them as a
 * JSON array under the id from the first condition's answer value. bind rebuilds the rows from the
 * saved answer, or creates one empty first row, while the initializing flag stops change handling.
 * After that, every row edit or removal rebuilds the whole array from all rows and either stores
 * it or clears the answer when no row has any text.
 */
package com.brinono.iguanapro.checklist.ui

import android.content.Context
import android.util.AttributeSet

import com.google.gson.JsonArray
import com.brinono.iguanapro.R
import com.brinono.iguanapro.checklist.model.Answer
import com.brinono.iguanapro.checklist.model.MaterialUnitAnswer

import kotlinx.android.synthetic.main.material_list_view.view.*

class MaterialListView : AnswerView {

    private lateinit var answerId: String
    // Set while rows are being built and filled, so that setValue's text and selection callbacks
    // do not write answers back.
    private var initializing = true
    private val materialListUnitChangedListener = object : MaterialListUnit.OnChangeListener {
        override fun onTextChanged(materialListUnit: MaterialListUnit) {
            processChange()
        }

        override fun onAddMaterial() {
            addMaterialRequest()
        }

        override fun onRemoveMaterial(materialListUnit: MaterialListUnit) {
            // The row leaves the layout before processChange runs, so the rebuilt array no longer
            // contains it.
            linearLayout.removeView(materialListUnit)
            processChange()
        }
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun init(context: Context) {
        inflate(context, R.layout.material_list_view, this)
    }

    override fun bind() {
        bindMaterialRows()
    }

    private fun bindMaterialRows() {
        initializing = true
        linearLayout.removeAllViews()
        // Only conditions[0] is read, both here and for the unit list, so the question needs at
        // least one condition.
        answerId = questionModule.conditions[0].answerValue.idAsString
        if (currentAnswers[answerId] != null) {
            fillCurrentAnswers(currentAnswers[answerId]!!)
        } else {
            addMaterialListUnit(true)
        }
        initializing = false
    }

    private fun fillCurrentAnswers(answer: Answer<*>) {
        // The saved answer must be a JsonArray of objects; an empty array creates no rows at all,
        // not even a first one.
        val jsonAll = (answer.answer as JsonArray)

        for (i in 0 until jsonAll.size()) {

            // Only index 0 becomes the first row with the plus button, and later entries get minus
            // buttons.
            val unit = addMaterialListUnit(i == 0)
            unit.setValue(MaterialUnitAnswer(jsonAll[i].asJsonObject))
        }
    }

    private fun addMaterialRequest() {
        // Rows are checked in order; if row 0 is complete and row 1 lacks a quantity, row 1 gets
        // focus and no new row is added.
        for (child in 0 until linearLayout.childCount) {
            val unit = linearLayout.getChildAt(child) as MaterialListUnit
            if (!unit.hasValidData()) {
                unit.focus()

                return
            }
        }
        addMaterialListUnit(false).focus()
    }

    private fun addMaterialListUnit(isFirst: Boolean): MaterialListUnit {
        val unit = MaterialListUnit(context)
        unit.init(materialListUnitChangedListener,questionModule.conditions[0].materialUnits, isFirst)
        linearLayout.addView(unit)

        return unit
    }

    private fun processChange() {
        // Skipped during bind so that restoring saved values does not immediately re-save them.
        if (initializing) return

        val answers = getAnswers()
        // When all rows are blank the stored answer is cleared instead of saving an empty array.
        if (answers.size() > 0)
            addAnswer(answers)
        else
            clearAnswer()
    }

    private fun getAnswers(): JsonArray {
        val answers = JsonArray()

        for (child in 0 until linearLayout.childCount) {
            // A row with both fields empty is no answer; a half-filled one is kept, so the
            // question stays incomplete.
            val value = (linearLayout.getChildAt(child) as MaterialListUnit).getValue()
            if (!value.type.isNullOrEmpty() || !value.quantity.isNullOrEmpty())
                answers.add(value.toJson())
        }

        return answers
    }

    private fun clearAnswer() {
        clearAnswer(answerId, true)
    }

    private fun addAnswer(jsonArray: JsonArray) {
        setAnswer(answerId, Answer(jsonArray), true)
    }
}
