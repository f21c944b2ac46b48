/*
 * A single editable row for one material entry, made of a type field, a quantity field, a unit
 * spinner and a plus or minus button. The owner must call init once after construction to supply
 * the unit list and a listener, because the lateinit fields stay unset until then and any text
 * change, click or setValue before it would fail. Each edit to either field and each spinner
 * selection is reported through onTextChanged. The plus button asks the owner to add a row, and
 * the minus button detaches both text watchers before asking the owner to remove this row.
 * getValue and setValue convert between the widgets and a MaterialUnitAnswer keyed by the unit's
 * code.
 */
package com.brinono.iguanapro.checklist.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout

import com.brinono.iguanapro.R
import com.brinono.iguanapro.checklist.model.MaterialUnit
import com.brinono.iguanapro.checklist.model.MaterialUnitAnswer

import kotlinx.android.synthetic.main.material_list_unit.view.*

class MaterialListUnit(context: Context) : LinearLayout(context) {

    // Implemented by the owning view; onTextChanged is the single signal for edits in either text
    // field and for spinner selections.
    interface OnChangeListener {
        fun onTextChanged(materialListUnit: MaterialListUnit)
        fun onAddMaterial()
        fun onRemoveMaterial(materialListUnit: MaterialListUnit)
    }

    private lateinit var onChangeListener: OnChangeListener
    // Both watchers report every character change, since only onTextChanged does any work.
    private val typeEditTextChangedListener: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            onChangeListener.onTextChanged(this@MaterialListUnit)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }
    // Kept in a field rather than created inline so the minus-button handler can pass this same
    // instance to removeTextChangedListener.
    private val quantityEditTextChangedListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            onChangeListener.onTextChanged(this@MaterialListUnit)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }
    // This list is also the spinner adapter's data, so a list index equals a spinner position,
    // which setValue relies on.
    private lateinit var materialUnits: List<MaterialUnit>

    init {
        inflate(context, R.layout.material_list_unit, this)
        typeEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        typeEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
    }

    fun init(onChangeListener: OnChangeListener, materialUnits: List<MaterialUnit>, isFirst: Boolean) {
        this.materialUnits = materialUnits
        this.onChangeListener = onChangeListener

        // Only the first row gets a plus button and every other row a minus button instead, so the
        // first row cannot be removed from here.
        plusButton.visibility = if (isFirst) View.VISIBLE else View.GONE
        minusButton.visibility = if (isFirst) View.GONE else View.VISIBLE
        setSpinnerAdapter()
        setListeners()
    }

    fun getValue(): MaterialUnitAnswer {
        // The cast needs a selected item, so an empty unit list makes selectedItem null and this
        // cast throws.
        val selectedUnit = spinner.selectedItem as MaterialUnit
        return MaterialUnitAnswer(selectedUnit.code, typeEditText.text.toString(), quantityEditText.text.toString())
    }

    fun setValue(materialUnitAnswer: MaterialUnitAnswer) {
        // setText fires the watchers, so the owner receives onTextChanged calls while a saved
        // value is being restored.
        typeEditText.setText(materialUnitAnswer.type)
        quantityEditText.setText(materialUnitAnswer.quantity)
        // indexOfFirst maps a code to a position; with units coded A, B, C and an answer code of B
        // it selects 1, and it yields -1 when no unit has the code.
        spinner.setSelection(materialUnits.indexOfFirst { it.code == materialUnitAnswer.code})
    }

    private fun setListeners() {
        typeEditText.addTextChangedListener(typeEditTextChangedListener)
        quantityEditText.addTextChangedListener(quantityEditTextChangedListener)
        plusButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onChangeListener.onAddMaterial()
            }
        })
        minusButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Detached first so this row stops reporting text changes once the owner is told
                // to remove it.
                typeEditText.removeTextChangedListener(typeEditTextChangedListener)
                quantityEditText.removeTextChangedListener(quantityEditTextChangedListener)
                onChangeListener.onRemoveMaterial(this@MaterialListUnit)
            }
        })
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            // Also fires for programmatic selections such as the one made in setValue.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                onChangeListener.onTextChanged(this@MaterialListUnit)
            }

        }
    }

    private fun setSpinnerAdapter() {
        // ArrayAdapter fills R.id.textItem with each MaterialUnit's toString, while the open
        // dropdown uses a separate layout.
        val adapter: ArrayAdapter<MaterialUnit> = ArrayAdapter<MaterialUnit>(context, R.layout.material_spinner_item, R.id.textItem, materialUnits)
        adapter.setDropDownViewResource(R.layout.spinner_item)
        spinner.adapter = adapter
    }

    // A row is complete only when both texts are non-empty; the spinner is not checked.
    fun hasValidData(): Boolean {
        return quantityEditText.text.toString().isNotEmpty() && typeEditText.text.toString().isNotEmpty()
    }

    fun focus() {
        // The blank type field gets focus first; once it holds text, the quantity field gets
        // focus, and the soft keyboard is shown for whichever was chosen.
        val view = if (typeEditText.text.toString().isEmpty()) typeEditText else quantityEditText
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

}
