/*
 * Hosts the closing job questionnaire as a paged wizard of five pages in a fixed order: four
 * questions followed by a finish page. An activity-scoped QuestionViewModel is the hub, where
 * fragments store answers and request navigation. This activity observes three LiveData streams
 * from it to move pages, toggle the back button and close. Back navigation goes only through the
 * on-screen button, which asks the view model for the previous page instead of moving the pager
 * directly. A feature tip may be launched on top during creation when its preference allows.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetia.android.wizardviewpager.WizardViewPager;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.NewFeatureActivity;
import com.brinono.iguanapro.finaljobquestions.adapter.QuestionPagerAdapter;
import com.brinono.iguanapro.finaljobquestions.viewmodel.QuestionViewModel;
import com.brinono.util.PreferenceUtils;

public class FinalJobQuestionsActivity extends AppCompatActivity {

    @BindView(R.id.finalQuestionsViewPager)
    WizardViewPager viewPager;
    @BindView(R.id.backButton)
    Button backButton;

    private QuestionViewModel questionViewModel;
    /**
     * Number of question pages; the pager also holds the finish page, so indices run 0 to 4 and 4
     * is the finish page.
     */
    private int QUESTIONS_COUNT = 4;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_job_questions_activity);
        ButterKnife.bind(this);

        // Both ids default to 0 when the launching intent lacks the extra, and are handed to the
        // view model's init.
        long jobId = getIntent().getLongExtra("jobId", 0);
        long visitId = getIntent().getLongExtra("visitId", 0);

        proQuestionsFeatureActivity();

        hideActionBar();

        setupViewPager(viewPager);
        viewPager.setFocusable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The back button shows only strictly between the first page and the finish page:
                // position 0 hides it, 1 to 3 show it, and 4 hides it.
                if (position > 0 && position < QUESTIONS_COUNT) {
                    questionViewModel.setShowBackButton(true);
                } else {
                    questionViewModel.setShowBackButton(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        backButton.setOnClickListener(view -> backPressed());

        // Scoped to this activity, so fragments calling ViewModelProviders.of(getActivity()) get
        // this same instance and share its answers and navigation state.
        questionViewModel = ViewModelProviders.of(this).get(QuestionViewModel.class);
        questionViewModel.init(jobId, visitId);
        questionViewModel.getNextAction().observe(this, this::updatePage);
        questionViewModel.getShowBackButton().observe(this, this::updateButtons);
        questionViewModel.getFinishActivity().observe(this, this::finishQuestions);
    }

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void setupViewPager(ViewPager viewPager) {
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager());

        // Insertion order sets each page's index, which onPageSelected and QUESTIONS_COUNT depend
        // on; adding or reordering pages means revisiting both.
        adapter.addFragment(QuestionPlaceTypeFragment.newInstance());
        adapter.addFragment(QuestionRoomsFragment.newInstance());
        adapter.addFragment(QuestionFacilityAgeFragment.newInstance());
        adapter.addFragment(QuestionFamilyTypeFragment.newInstance());
        adapter.addFragment(QuestionFinishFragment.newInstance());

        viewPager.setAdapter(adapter);
        viewPager.setFocusable(false);
    }

    private void updatePage(Boolean next) {
        if (next) {
            // ViewPager clamps setCurrentItem to the page range, so a step past either end keeps
            // the current page; for example, true on page 4 stays on 4.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private void updateButtons(Boolean show) {
        if (show) backButton.setVisibility(View.VISIBLE);
        else backButton.setVisibility(View.GONE);
    }

    private void finishQuestions(Boolean shouldFinish) {
        if (shouldFinish) {
            finish();
        }
    }

    private void backPressed() {
        // The page changes only if the view model then emits false on getNextAction, which
        // updatePage turns into a step back.
        questionViewModel.setNextPage(false);
    }

    // The system back key is disabled; navigation goes through backButton only.
    @Override
    public void onBackPressed() {}


    private void proQuestionsFeatureActivity() {
        if (showTipFor("ProQuestions")) {
            Intent intent = new Intent(this, NewFeatureActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("description", getString(R.string.startQuestionText));
            intent.putExtra("button_next", getString(R.string.generic_text_continue));
            intent.putExtra("feature", "ProQuestions");
            intent.putExtra("image", R.drawable.ic_superatencion_azul);
            startActivity(intent);
        }
    }

    /**
     * Reads the feature's flag from the NewFeaturesTipPreferences store, defaulting to true, so
     * the tip shows until a false value is stored under that key.
     */
    public static boolean showTipFor(String feature) {
        return new PreferenceUtils("NewFeaturesTipPreferences").getBooleanPreference(
                feature,
                true);
    }
}
