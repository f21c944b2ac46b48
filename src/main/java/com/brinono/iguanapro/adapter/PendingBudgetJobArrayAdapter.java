/*
 * Shows jobs awaiting budget approval as clickable rows, using the same job layout and fill-in
 * steps as the accepted-jobs list. The job list is null until updatePendingBudgetJobs supplies
 * one. removeJob can drop an entry by its budget id. On each bind, the row gets its status label,
 * title, date or time range, and city, and its click goes to the listener.
 */
package com.brinono.iguanapro.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.listener.OnItemClickListener;
import com.brinono.iguanapro.model.JobSchedule;
import com.brinono.iguanapro.model.JobStatus;
import com.brinono.iguanapro.model.JobType;
import com.brinono.iguanapro.model.MobileJob;
import com.brinono.iguanapro.model.PendingBudgetJob;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PendingBudgetJobArrayAdapter extends RecyclerView.Adapter<PendingBudgetJobArrayAdapter.ViewHolder> {

    /**
     * Null until the first updatePendingBudgetJobs call. getItemCount treats null as zero rows.
     */
    private List<PendingBudgetJob> values;
    private OnItemClickListener listener;

    public PendingBudgetJobArrayAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list itself, so removeJob later edits that same list. Every row is
     * redrawn after the swap.
     */
    public void updatePendingBudgetJobs(List<PendingBudgetJob> jobs) {
        values = jobs;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.job, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Does nothing before a list has been set. Otherwise it walks the list by index and, on an id
     * match, removes that entry and triggers a full redraw. The removal is from the list passed to
     * updatePendingBudgetJobs, so the caller sees it too.
     */
    public void removeJob(long budgetId) {
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                PendingBudgetJob budgetJob = values.get(i);
                if (budgetJob.getId() == budgetId) {
                    values.remove(i);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The element type is used as a MobileJob here, so only the shared job accessors are
        // needed for display.
        MobileJob mobileJob = values.get(position);
        Resources resources =
                TelmeTiaProApplication.getInstance().getBaseContext().getResources();

        // OPEN jobs hide the status label entirely. Any other status is looked up as a string
        // resource named job_status_ followed by the status's string form.
        if (!mobileJob.getStatus().equals(JobStatus.OPEN)) {
            int resId = resources.getIdentifier("job_status_" + mobileJob.getStatus(), "string",
                    TelmeTiaProApplication.getInstance().getBaseContext().getPackageName());
            holder.jobStatus.setText(resId);
            holder.jobStatus.setVisibility(View.VISIBLE);
        } else {
            holder.jobStatus.setVisibility(View.GONE);
        }
        // job_code_id_and_title is formatted with the job code first and the title second.
        holder.titleView.setText(resources.getString(R.string.job_code_id_and_title,
                mobileJob.getJobCode(), mobileJob.getTitle()));

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String createdOn;
        // A selected date replaces the creation date only for fixed-installation jobs.
        if (mobileJob.getSelectedDate() != null && mobileJob.getJobType().equals(JobType.FIXED_INSTALLATION)) {
            createdOn = dateFormat.format(mobileJob.getSelectedDate());
        } else {
            createdOn = dateFormat.format(mobileJob.getCreatedOn());
        }

        JobSchedule jobSchedule = mobileJob.getSchedule();
        // All of schedule, when, and both military times must be present, and both times must be
        // positive, before the range is shown. Otherwise the plain date stands alone.
        if (jobSchedule != null && jobSchedule.getWhen() != null && jobSchedule.getMilitaryWhenTimeFrom() != null && jobSchedule.getMilitaryWhenTimeTo() != null
                && jobSchedule.getMilitaryWhenTimeFrom() > 0 && jobSchedule.getMilitaryWhenTimeTo() > 0) {
            String rangeTime = resources.getString(R.string.range_time, createdOn, jobSchedule.getMilitaryTimeFromFormatted(), jobSchedule.getMilitaryTimeToFormatted());
            holder.createdOnView.setText(rangeTime);
        } else {
            holder.createdOnView.setText(createdOn);
        }
        holder.city.setText(mobileJob.getCityName());
        // The listener is bound again on each bind, so a reused row always reports its current
        // job.
        holder.bind(values.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set, so the RecyclerView shows nothing instead of
        // failing.
        return values == null ? 0 : values.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.status)
        @Nullable
        TextView jobStatus;
        @BindView(R.id.title)
        @Nullable
        TextView titleView;
        @BindView(R.id.createdOn)
        @Nullable
        TextView createdOnView;
        @BindView(R.id.city)
        @Nullable
        TextView city;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(MobileJob jobDetails, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(jobDetails));
        }
    }
}
