/*
 * Question page for household type, the last question before the finish page, with four buttons
 * keyed to SINGLE, COUPLE_WITHOUT_CHILDREN, COUPLE_WITH_CHILDREN and OLDER_COUPLE. It follows the
 * facility-age page's scheme: clicks go to ButtonsBehavior with a callback into
 * questionViewModel.setCoupleType, and onStart restores the highlight from the stored coupleType.
 * Only the mapping and the two callbacks differ between these pages, so a new option needs its
 * enum constant, a bound button, a listener and a map entry.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

public class QuestionFamilyTypeFragment extends Fragment {

    @BindView(R.id.singleButton)
    Button singleButton;
    @BindView(R.id.coupleWithoutChildrenButton)
    Button coupleWithoutChildrenButton;
    @BindView(R.id.coupleWithChildrenButton)
    Button coupleWithChildrenButton;
    @BindView(R.id.oldCoupleButton)
    Button oldCoupleButton;

    private QuestionViewModel questionViewModel;
    private Map<CommonButtonsType, Button> buttonMap;
    private ButtonsBehavior<CommonButtonsType> buttonsBehavior;

    public static QuestionFamilyTypeFragment newInstance() {
        return new QuestionFamilyTypeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.question_family_type_fragment, container, false);
        ButterKnife.bind(this, root);
        // Activity scope gives this page the same view model that the activity and the other pages
        // use.
        questionViewModel = ViewModelProviders.of(getActivity()).get(QuestionViewModel.class);
        buttonsBehavior = new CommonButtonsBehavior<>(getContext());

        singleButton.setOnClickListener(this::buttonSelected);
        coupleWithoutChildrenButton.setOnClickListener(this::buttonSelected);
        coupleWithChildrenButton.setOnClickListener(this::buttonSelected);
        // All four buttons share one handler, which passes the clicked view on together with
        // buttonMap, so each button also needs an entry there.
        oldCoupleButton.setOnClickListener(this::buttonSelected);

        initButtonMap();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCorrespondingButton();
    }

    private void buttonSelected(View view) {
        buttonsBehavior.buttonSelected(view, buttonMap, setCoupleTypeButtonFunction());
    }

    private void setCorrespondingButton() {
        buttonsBehavior.setCorrespondingButton(questionViewModel, buttonMap, getCoupleTypeButtonFunction());
    }

    private ButtonsBehavior.ButtonFunction<CommonButtonsType> setCoupleTypeButtonFunction() {
        return type -> questionViewModel.setCoupleType(type);
    }

    private ButtonsBehavior.RestoreSelectedButtonFunction<CommonButtonsType> getCoupleTypeButtonFunction() {
        // Yields null until a household answer is stored, since the coupleType field stays null
        // until setCoupleType runs.
        return model -> model.getFinalJobAnswers().getCoupleType();
    }

    private void initButtonMap() {
        buttonMap = Maps.newHashMap();
        buttonMap.put(CommonButtonsType.SINGLE, singleButton);
        buttonMap.put(CommonButtonsType.COUPLE_WITHOUT_CHILDREN, coupleWithoutChildrenButton);
        buttonMap.put(CommonButtonsType.COUPLE_WITH_CHILDREN, coupleWithChildrenButton);
        // oldCoupleButton maps to OLDER_COUPLE; the map, not the field name, decides which
        // constant a button stands for.
        buttonMap.put(CommonButtonsType.OLDER_COUPLE, oldCoupleButton);
    }
}
