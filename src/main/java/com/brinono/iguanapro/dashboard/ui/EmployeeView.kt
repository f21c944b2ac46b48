/*
 * Renders one employee tile that shows a name and avatar, or an "assign professional" placeholder
 * when no employee is set. Assigning `employee` redraws the tile through `fillEmployee`, which
 * picks the placeholder or the employee styling. For an employee, the result of
 * `isUseProAppCorrectly` decides the look: either a faded, grayscale, disabled tile or an
 * unselected one. Taps on the inner selector layout go to the registered `OnClickListener` along
 * with the current employee. `selectEmployee` and `deselectEmployee` only swap the background, so
 * the caller must track which tile is selected.
 */
package com.brinono.iguanapro.dashboard.ui

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.brinono.commons.util.ImageUtils
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.MobileEmployee

import kotlinx.android.synthetic.main.view_employee.view.*

class EmployeeView : LinearLayout {

    // Receives the tapped tile and its employee, which is null when the tile shows the
    // placeholder.
    interface OnClickListener {
        fun onClick(employeeView: EmployeeView, employee: MobileEmployee?)
    }

    // Every assignment, null included, redraws the tile at once, so the layout must already be
    // inflated before the first assignment.
    var employee: MobileEmployee? = null
        set(value) {
            field = value
            fillEmployee()
        }

    // This is separate from the `View` click listener and is set only through the
    // `setOnClickListener` overload that takes this interface.
    private var onClickListener: OnClickListener? = null


    // Inflates the layout first, because the setter below touches its views, then assigns null so
    // the tile starts in the placeholder state.
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_employee, this)
        selectorLinearLayout.setOnClickListener { onSelectorLinearLayoutClickListener() }
        this.employee = null
    }

    // Used for XML inflation and follows the same steps as the plain constructor, ending in the
    // placeholder state.
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        View.inflate(context, R.layout.view_employee, this)
        selectorLinearLayout.setOnClickListener { onSelectorLinearLayoutClickListener() }
        this.employee = null
    }

    // The delegated constructor draws the placeholder first, and this assignment then redraws the
    // tile with the given employee.
    constructor(context: Context, employee: MobileEmployee) : this(context) {
        this.employee = employee
    }


    // Chooses between the two rendering paths on every change to `employee`.
    private fun fillEmployee() {
        if (employee != null) {
            fillEmployeeNotNull()
        } else {
            fillEmployeeNull()
        }
    }


    // The placeholder uses the enabled name colour and its own "assign" background.
    private fun fillEmployeeNull() {
        nameTextView.text = context.getString(R.string.job_details_assign_professional)
        nameTextView.setTextColor(ContextCompat.getColor(context, R.color.view_employee_name_enabled))
        avatarImageView.setImageResource(R.drawable.ic_assign_professional)
        selectorLinearLayout.setBackgroundResource(R.drawable.dialog_employee_background_assign)
    }


    // Name and avatar are always set; the background, name colour and grayscale filter then depend
    // on whether the employee passes `isUseProAppCorrectly`.
    private fun fillEmployeeNotNull() {
        nameTextView.text = employee?.name
        ImageUtils.loadCircularImage(context, employee?.pictureUrl, avatarImageView, R.drawable.profile_default)

        if (employee?.isUseProAppCorrectly() == false) {
            selectorLinearLayout.setBackgroundResource(R.drawable.dialog_employee_background_disabled)
            nameTextView.setTextColor(ContextCompat.getColor(context, R.color.view_employee_name_disabled))

            // Grayscale avatar for employees not enabled
            val matrix = ColorMatrix()
            // A saturation of 0 removes all colour, so the avatar is drawn in grey.
            matrix.setSaturation(0f)

            val filter = ColorMatrixColorFilter(matrix)
            avatarImageView.colorFilter = filter

            // The fade to 20% opacity only applies on API 21 and above; on older devices the
            // avatar turns grey but stays fully opaque.
            if (Build.VERSION.SDK_INT >= 21) {
                avatarImageView.alpha = 0.2f
            }

        } else if (employee?.isUseProAppCorrectly() == true) {
            selectorLinearLayout.setBackgroundResource(R.drawable.dialog_employee_background_unselected)
            nameTextView.setTextColor(ContextCompat.getColor(context, R.color.view_employee_name_enabled))
        }
    }


    // Changes only the background; other tiles are not touched.
    fun selectEmployee() {
        selectorLinearLayout.setBackgroundResource(R.drawable.dialog_employee_background_selected)
    }

    fun deselectEmployee() {
        selectorLinearLayout.setBackgroundResource(R.drawable.dialog_employee_background_unselected)
    }


    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }


    // Does nothing when no listener has been registered.
    internal fun onSelectorLinearLayoutClickListener() {
        onClickListener?.onClick(this, employee)
    }

}
