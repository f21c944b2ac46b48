/*
 * Shows five buttons for choosing a PropertyType and keeps the choice in the activity-scoped
 * QuestionViewModel. onCreateView binds the buttons, gives them top icons and click listeners,
 * then builds a map from each PropertyType to its button. A click goes through buttonSelected to
 * the shared ButtonsBehavior along with a setter that writes the type into the view model. onStart
 * hands the same behavior a getter that reads the saved type back from the view model's answers,
 * so the matching button can be looked up again when the fragment returns.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Maps;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.finaljobquestions.enums.PropertyType;
import com.brinono.iguanapro.finaljobquestions.utils.ButtonsBehavior;
import com.brinono.iguanapro.finaljobquestions.utils.ImageButtonsBehavior;
import com.brinono.iguanapro.finaljobquestions.viewmodel.QuestionViewModel;

import java.util.Map;

public class QuestionPlaceTypeFragment extends Fragment {

    /**
     * Obtained through the activity, so every fragment of that activity that looks it up the same
     * way gets this instance and its stored answers.
     */
    private QuestionViewModel questionViewModel;
    private ButtonsBehavior<PropertyType> buttonsBehavior;
    /**
     * Keyed by PropertyType and filled only after binding, so its values are the bound buttons
     * rather than null.
     */
    private Map<PropertyType, Button> buttonMap;

    @BindView(R.id.houseButton)
    Button houseButton;
    @BindView(R.id.departmentButton)
    Button deparmentButton;
    @BindView(R.id.officeButton)
    Button officeButton;
    @BindView(R.id.countryHouseButton)
    Button countryHouseButton;
    @BindView(R.id.otherButton)
    Button otherButton;

    public QuestionPlaceTypeFragment() {
    }

    public static QuestionPlaceTypeFragment newInstance() {
        return new QuestionPlaceTypeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.question_place_type_fragment, container, false);
        // Must come before any button access below and before initButtonMap; until it runs, the
        // @BindView fields are null.
        ButterKnife.bind(this, rootView);
        questionViewModel = ViewModelProviders.of(getActivity()).get(QuestionViewModel.class);
        buttonsBehavior = new ImageButtonsBehavior<>(getContext());
        // The drawable goes in the top slot, which places the icon above the button text.
        houseButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_casa_nop), null, null);
        houseButton.setOnClickListener(view -> buttonSelected(view));
        deparmentButton.setOnClickListener(view -> buttonSelected(view));
        deparmentButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_depto_nop), null, null);
        officeButton.setOnClickListener(view -> buttonSelected(view));
        officeButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_office_nop), null, null);
        countryHouseButton.setOnClickListener(view -> buttonSelected(view));
        countryHouseButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_quinta_nop), null, null);
        otherButton.setOnClickListener(view -> buttonSelected(view));

        initButtonMap();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so buttonMap and questionViewModel already exist; restoring
        // here reapplies a saved choice each time the fragment starts.
        setCorrespondingButton();
    }

    private void buttonSelected(View view) {
        buttonsBehavior.buttonSelected(view, buttonMap, setPropertyButtonFunction());
    }

    private void setCorrespondingButton() {
        buttonsBehavior.setCorrespondingButton(questionViewModel, buttonMap, getPropertyButtonFunction());
    }

    /**
     * Returned as a lambda so the behavior can write the chosen type without knowing which view
     * model field it belongs to.
     */
    private ButtonsBehavior.ButtonFunction<PropertyType> setPropertyButtonFunction() {
        return (t) -> questionViewModel.setPropertyType(t);
    }

    private ButtonsBehavior.RestoreSelectedButtonFunction<PropertyType> getPropertyButtonFunction(){
        return (qvm)->qvm.getFinalJobAnswers().getPropertyType();
    }

    private void initButtonMap() {
        buttonMap = Maps.newHashMap();
        buttonMap.put(PropertyType.HOUSE, houseButton);
        buttonMap.put(PropertyType.DEPARTMENT, deparmentButton);
        buttonMap.put(PropertyType.OFFICE, officeButton);
        buttonMap.put(PropertyType.COUNTRY_HOUSE, countryHouseButton);
        buttonMap.put(PropertyType.OTHER, otherButton);
    }

}
