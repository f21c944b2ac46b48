/*
 * Offers five buttons for the number of rooms and records the pick as a QuantityRoomsType in the
 * QuestionViewModel shared through the activity. After inflation and binding, each button gets a
 * click listener and icons are set; initButtonMap then links every QuantityRoomsType constant used
 * here to its button. Clicks are routed to ButtonsBehavior with a setter into the view model.
 * onStart passes a getter that reads getFinalJobAnswers().getQuantityRoomsType(), so the earlier
 * answer can be matched to a button again.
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
import com.brinono.iguanapro.finaljobquestions.enums.QuantityRoomsType;
import com.brinono.iguanapro.finaljobquestions.utils.ButtonsBehavior;
import com.brinono.iguanapro.finaljobquestions.utils.ImageButtonsBehavior;
import com.brinono.iguanapro.finaljobquestions.viewmodel.QuestionViewModel;

import java.util.Map;

public class QuestionRoomsFragment extends Fragment {

    private QuestionViewModel questionViewModel;
    /**
     * An ImageButtonsBehavior built with the fragment's context; both click handling and restoring
     * go through it.
     */
    private ButtonsBehavior<QuantityRoomsType> buttonsBehavior;
    /**
     * Relates each QuantityRoomsType to the button that stands for it; the behavior receives this
     * map both for clicks and for restoring.
     */
    private Map<QuantityRoomsType,Button> buttonMap;

    @BindView(R.id.oneRoomButton)
    Button oneRoomButton;
    @BindView(R.id.twoRoomButton)
    Button twoRoomButton;
    @BindView(R.id.threeRoomButton)
    Button threeRoomButton;
    @BindView(R.id.fourRoomButton)
    Button fourRoomButton;
    @BindView(R.id.fiveRoomButton)
    Button fiveRoomButton;

    public QuestionRoomsFragment() {
    }

    public static QuestionRoomsFragment newInstance() {
        return new QuestionRoomsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.question_rooms_fragment, container, false);
        ButterKnife.bind(this, rootView);
        // Scoped to the activity, so the answer set here is visible to the other question
        // fragments that fetch QuestionViewModel the same way.
        questionViewModel = ViewModelProviders.of(getActivity()).get(QuestionViewModel.class);
        buttonsBehavior = new ImageButtonsBehavior<>(getContext());
        oneRoomButton.setOnClickListener((view)->buttonSelected(view));
        oneRoomButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_one_room_nop),null, null);
        twoRoomButton.setOnClickListener((view)->buttonSelected(view));
        twoRoomButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_two_room_nop),null, null);
        threeRoomButton.setOnClickListener((view)->buttonSelected(view));
        threeRoomButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_three_room_nop),null, null);
        fourRoomButton.setOnClickListener((view)->buttonSelected(view));
        fourRoomButton.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_four_room_nop),null, null);
        fiveRoomButton.setOnClickListener((view)->buttonSelected(view));

        // Built last, after binding has assigned the button fields; if it were called earlier, the
        // map would store null values.
        initButtonMap();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the view and map are ready, and the getter from getQuantityButtonFunction
        // lets the behavior read the saved room count and find its button in buttonMap.
        setCorrespondingButton();
    }

    private void buttonSelected(View view) {
        buttonsBehavior.buttonSelected(view, buttonMap, setQuantityButtonFunction());
    }

    private void setCorrespondingButton() {
        buttonsBehavior.setCorrespondingButton(questionViewModel, buttonMap, getQuantityButtonFunction());
    }

    /**
     * Passing the setter as a ButtonFunction keeps ButtonsBehavior generic over the enum type;
     * here it stores the room count.
     */
    private ButtonsBehavior.ButtonFunction<QuantityRoomsType> setQuantityButtonFunction() {
        return (t) -> questionViewModel.setQuantityRooms(t);
    }

    /**
     * Receives the view model as qvm and returns the stored QuantityRoomsType from its final job
     * answers.
     */
    private ButtonsBehavior.RestoreSelectedButtonFunction<QuantityRoomsType> getQuantityButtonFunction(){
        return (qvm)->qvm.getFinalJobAnswers().getQuantityRoomsType();
    }

    private void initButtonMap() {
        buttonMap = Maps.newHashMap();
        buttonMap.put(QuantityRoomsType.ONE_ROOM, oneRoomButton);
        buttonMap.put(QuantityRoomsType.TWO_ROOM, twoRoomButton);
        buttonMap.put(QuantityRoomsType.THREE_ROOM, threeRoomButton);
        buttonMap.put(QuantityRoomsType.FOUR_ROOM, fourRoomButton);
        buttonMap.put(QuantityRoomsType.FIVE_OR_MORE, fiveRoomButton);
    }


}
