/*
 * Last pager page: one accept button that asks the shared view model to save the collected
 * answers.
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

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.finaljobquestions.viewmodel.QuestionViewModel;

public class QuestionFinishFragment extends Fragment {

    @BindView(R.id.acceptButton)
    Button acceptButton;

    private QuestionViewModel questionViewModel;

    public static QuestionFinishFragment newInstance() {
        return new QuestionFinishFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.question_finish_fragment, container, false);
        ButterKnife.bind(this, root);
        // Activity scope means this instance holds the answers that the question pages set.
        questionViewModel = ViewModelProviders.of(getActivity()).get(QuestionViewModel.class);

        acceptButton.setOnClickListener(this::finishJobAndReturn);

        return root;
    }

    private void finishJobAndReturn(View view) {
        // Only saving is requested here; the wizard closes if the view model emits true on
        // getFinishActivity, which the activity observes.
        questionViewModel.saveAnswersIntoDB();
    }
}
