/*
 * A dialog that lists employees as `EmployeeView` tiles in a grid and reports the one the user
 * picks. `newInstance` places the list in the fragment arguments, and `onCreateView` reads it back
 * before inflating the layout. `onViewCreated` adds one tile per employee and fixes the scroll
 * height once there are more than two grid children. Tapping an enabled tile highlights it and
 * enables the select button; tapping any other tile shows a toast. The select button passes the
 * chosen employee to the listener found in `onAttach` and always closes the dialog.
 */
package com.brinono.iguanapro.dashboard.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.MobileEmployee
import com.brinono.iguanapro.newchanges.utils.Utils

class SelectEmployeeDialog : DialogFragment() {

    /**
     * Receives the chosen employee, and only when a tile was picked before the select button was
     * pressed.
     */
    interface OnSelectEmployeeDialogListener {
        fun onEmployeeSelected(selectedEmployee: MobileEmployee)
    }

    companion object {
        private const val EMPLOYEES_KEY = "employee"

        /**
         * Passing the list through the arguments `Bundle` as parcelables lets the framework
         * rebuild the dialog with the same employees.
         */
        fun newInstance(employees: ArrayList<MobileEmployee>): SelectEmployeeDialog {
            val selectEmployeeDialog = SelectEmployeeDialog()
            val args = Bundle()
            args.putParcelableArrayList(EMPLOYEES_KEY, employees)
            selectEmployeeDialog.arguments = args
            return selectEmployeeDialog
        }
    }


    /**
     * Filled in `onCreateView`; reading it before then throws.
     */
    private lateinit var employees: ArrayList<MobileEmployee>
    /**
     * Holds the last enabled employee that was tapped. It stays null until then, so pressing
     * select without a choice only closes the dialog.
     */
    private var selectedEmployee: MobileEmployee? = null
    private var onSelectEmployeeDialogListener: OnSelectEmployeeDialogListener? = null
    private var inflater : LayoutInflater? = null


    /**
     * A single instance is shared by all tiles. A check result other than true, including a null
     * employee, shows a toast, so a disabled tile never becomes `selectedEmployee`.
     */
    private val onViewClickListener = object : EmployeeView.OnClickListener {
        override fun onClick(employeeView: EmployeeView, employee: MobileEmployee?) {
            if (employee?.isUseProAppCorrectly() == true) {
                selectEmployee(employeeView)
            } else {
                Toast.makeText(context!!, R.string.dialog_select_employee_not_enabled, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Dismisses in every case. When no listener was found, the selection is dropped without any
     * notice.
     */
    private val onSelectButtonClickListener = View.OnClickListener {
        if (selectedEmployee != null) {
            onSelectEmployeeDialogListener?.onEmployeeSelected(selectedEmployee!!)
        }
        dismiss()
    }


    /**
     * `arguments!!` throws if the dialog was not created through `newInstance`.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        employees = arguments!!.getParcelableArrayList<MobileEmployee>(EMPLOYEES_KEY)
        this.inflater = inflater
        val view = inflater.inflate(R.layout.dialog_select_employee, container, false)

        // The transparent window background lets the layout's own background show, and the title
        // bar is removed from the dialog window.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.selectButton).setOnClickListener(onSelectButtonClickListener)
        // Tiles are added in list order, and the grid places them into cells.
        for (employee in employees) {
            addEmployee(employee)
        }

        val gridLayout = requireView().findViewById<GridLayout>(R.id.gridLayout)
        // With three or more children, the scroll view is fixed at 290 dp converted to pixels, so
        // the list scrolls instead of making the dialog taller.
        if (gridLayout.childCount > 2) {
            val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)
            scrollView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(290))
        }
    }

    /**
     * `onAttach` runs before `onCreateView`, so the listener is known before any tile can be
     * tapped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        retrieveListener(context)
    }

    private fun retrieveListener(context: Context?) {
        // A target fragment that implements the interface takes priority over the host context; if
        // neither implements it, the listener stays null.
        if (targetFragment != null && targetFragment is OnSelectEmployeeDialogListener) {
            onSelectEmployeeDialogListener = targetFragment as OnSelectEmployeeDialogListener?
        } else if (context is OnSelectEmployeeDialogListener) {
            onSelectEmployeeDialogListener = context
        }
    }

    /**
     * Needs the fragment to be attached and its view created, since both `context!!` and
     * `requireView()` throw otherwise.
     */
    private fun addEmployee(employee: MobileEmployee) {
        val employeeView = EmployeeView(context!!, employee)
        employeeView.setOnClickListener(onViewClickListener)
        requireView().findViewById<GridLayout>(R.id.gridLayout).addView(employeeView)
    }

    /**
     * Resets every enabled tile, then highlights the tapped one, so at most one tile is
     * highlighted. For example, with A (enabled, selected), B (disabled) and C (enabled), tapping
     * C resets A, leaves B's disabled look untouched and highlights C.
     */
    private fun selectEmployee(selectedEmployeeView: EmployeeView) {
        for (i in 0 until requireView().findViewById<GridLayout>(R.id.gridLayout).childCount) {
            val employeeView = requireView().findViewById<GridLayout>(R.id.gridLayout)
                    .getChildAt(i) as EmployeeView
            if (employeeView.employee?.isUseProAppCorrectly() == true){
                employeeView.deselectEmployee()
            }
        }
        selectedEmployeeView.selectEmployee()

        selectedEmployee = selectedEmployeeView.employee
        // Enables the select button and gives it the blue background once a valid choice exists.
        requireView().findViewById<Button>(R.id.selectButton).isEnabled = true
        requireView().findViewById<Button>(R.id.selectButton).setBackgroundResource(R.drawable.background_button_blue)
    }


}
