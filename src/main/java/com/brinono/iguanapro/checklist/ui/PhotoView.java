/*
 * Shows a checklist photo question as a title that reports how many pictures the stored answer
 * holds and a button that opens the pictures screen. bind reads the answer id of the question's
 * only condition and looks up currentAnswers for an attachment list. It then sets the title and
 * button text from that list and installs the click handler. The photo result goes back to the
 * hosting activity under CheckListSectionActivity.PHOTO_REQUEST_CODE. bind uses the views that
 * init inflates and binds.
 */
package com.brinono.iguanapro.checklist.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetia.android.core.util.ListUtils;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;

import java.util.List;

public class PhotoView extends AnswerView {

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.photoButton)
    Button photoButton;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void init(Context context) {
        inflate(context, R.layout.photo_view, this);
        ButterKnife.bind(this);
    }

    @Override
    void bind() {
        String id;
        List attachments = null;
        // A question with more than one condition throws here. Zero conditions is not checked, so
        // get(0) below would then throw IndexOutOfBoundsException.
        if (questionModule.getConditions().size() > 1) {
            throw new IllegalStateException("PhotoView question type must have only one condition");
        }

        id = questionModule.getConditions().get(0).getAnswerValue().getIdAsString();
        if (currentAnswers.get(id) != null) {
            // The stored answer is cast to a raw List without a check. When no answer is stored,
            // attachments stays null, which counts as no pictures below.
            attachments = (List) currentAnswers.get(id).getAnswer();
        }


        // A null or empty list shows the no-pictures string. Otherwise the plural form is chosen
        // by quantity, for example 3 attachments selects the quantity form for 3.
        titleTextView.setText(ListUtils.isNullOrEmpty(attachments) ? getContext().getString(R.string.tr_no_pictures) :
                getContext().getResources().getQuantityText(R.plurals.pictures_taken, attachments.size()));

        photoButton.setText(ListUtils.isNullOrEmpty(attachments) ? R.string.tr_take_picture : R.string.tr_re_take_picture);

        photoButton.setOnClickListener(v ->
                {
                    Intent intent = new Intent(activity, PicturesActivity.class);
                    intent.putExtra("jobId", jobId);
                    intent.putExtra("visitId", visitId);
                    intent.putExtra("attachCode", AttachmentCode.CHECKLIST_PHOTO);
                    intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
                    // The numeric id from getId is passed here, while the currentAnswers lookup
                    // above uses the string form from getIdAsString.
                    intent.putExtra("answerId", questionModule.getConditions().get(0).getAnswerValue().getId());
                    activity.startActivityForResult(intent, CheckListSectionActivity.PHOTO_REQUEST_CODE);
                }
        );

        photoButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_photo_camera), null, null, null);
    }

}
