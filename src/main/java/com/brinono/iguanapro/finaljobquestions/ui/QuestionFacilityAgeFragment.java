/*
 * Question page for the facility's age, with three buttons each tied to a CommonButtonsType
 * constant through buttonMap. A click hands the shared ButtonsBehavior the view, the map and a
 * callback that stores the chosen constant through questionViewModel.setFacilityAge. On every
 * onStart, the stored answer is read back from the view model's FinalJobAnswers and passed along
 * with the map so the matching button can be shown as selected. The view model belongs to the
 * activity, so the answer outlives page swipes and is shared with the other pages.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Maps;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.finaljobquestions.enums.CommonButtonsType;
import com.brinono.iguanapro.finaljobquestions.utils.ButtonsBehavior;
import com.brinono.iguanapro.finaljobquestions.utils.CommonButtonsBehavior;
import com.brinono.iguanapro.finaljobquestions.viewmodel.QuestionViewModel;

import java.util.Map;

public class QuestionFacilityAgeFragment extends Fragment {


    @BindView(R.id.facilityAgeLtFiveYearButton)
    Button facilityAgeLtFiveYearButton;
    @BindView(R.id.facilityAgeBtFiveAndTwentyYearsButton)
    Button facilityAgeBtFiveAndTwentyYearsButton;
    @BindView(R.id.facilityAgeGtTwentyYearsButton)
    Button facilityAgeGtTwentyYearsButton;

    private QuestionViewModel questionViewModel;
    private Map<CommonButtonsType, Button> buttonMap;
    private ButtonsBehavior<CommonButtonsType> buttonsBehavior;

    public static QuestionFacilityAgeFragment newInstance() {
        return new QuestionFacilityAgeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.question_facility_age_fragment, container, false);
        ButterKnife.bind(this, root);
        // Uses the activity as scope rather than this fragment, so every page sees the same view
        // model and answers.
        questionViewModel = ViewModelProviders.of(getActivity()).get(QuestionViewModel.class);
        buttonsBehavior = new CommonButtonsBehavior<>(getContext());

        facilityAgeLtFiveYearButton.setOnClickListener(this::buttonSelected);
        facilityAgeBtFiveAndTwentyYearsButton.setOnClickListener(this::buttonSelected);
        facilityAgeGtTwentyYearsButton.setOnClickListener(this::buttonSelected);

        // Built after binding so the map holds non-null buttons; only the three age constants are
        // keys, so any other stored value has no button.
        initButtonMap();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCorrespondingButton();
    }

    private void buttonSelected(View view) {
        buttonsBehavior.buttonSelected(view, buttonMap, setFacilityAge());
    }

    private void setCorrespondingButton() {
        buttonsBehavior.setCorrespondingButton(questionViewModel, buttonMap, getFacilityAgeButtonFunction());
    }

    private ButtonsBehavior.ButtonFunction<CommonButtonsType> setFacilityAge() {
        return type -> questionViewModel.setFacilityAge(type);
    }

    private ButtonsBehavior.RestoreSelectedButtonFunction<CommonButtonsType> getFacilityAgeButtonFunction() {
        // Reads propertyAntique, the field that FinalJobAnswers.setFacilityAge writes.
        return model -> model.getFinalJobAnswers().getPropertyAntique();
    }

    private void initButtonMap() {
        buttonMap = Maps.newHashMap();
        buttonMap.put(CommonButtonsType.LT_5, facilityAgeLtFiveYearButton);
        buttonMap.put(CommonButtonsType.BT_5_20, facilityAgeBtFiveAndTwentyYearsButton);
        buttonMap.put(CommonButtonsType.GT_20, facilityAgeGtTwentyYearsButton);
    }
}
